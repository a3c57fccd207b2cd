package com.scanlibrary.activity

import java.io.File
import java.io.FileFilter

/**
 * Keeps regular files and skips directories.
 */
object FileOnlyFilter : FileFilter {
    override fun accept(file: File): Boolean {
        return file.isFile
    }
}
