/*
 * Accepts only regular files, so listings skip directories.
 */
package com.scanlibrary.activity

import java.io.File
import java.io.FileFilter

object PdfInputFilter : FileFilter {
    override fun accept(file: File): Boolean {
        return file.isFile
    }
}
