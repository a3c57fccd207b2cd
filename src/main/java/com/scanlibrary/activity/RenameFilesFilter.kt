/*
 * Accepts only regular files. Modes 0 and 1, exposed as the two shared instances, behave the same,
 * and any other mode throws NullPointerException on every accept call.
 */
package com.scanlibrary.activity

import java.io.File
import java.io.FileFilter

class RenameFilesFilter(val mode: Int) :
    FileFilter {
    override fun accept(file: File): Boolean {
        return if (mode != 0) {
            if (mode != 1) {
                throw NullPointerException()
            } else {
                file.isFile
            }
        } else {
            file.isFile
        }
    }

    companion object {
        @JvmField
        val FIRST_INSTANCE = RenameFilesFilter(0)
        @JvmField
        val SECOND_INSTANCE = RenameFilesFilter(1)
    }
}
