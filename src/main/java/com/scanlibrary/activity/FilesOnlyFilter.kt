/*
 * Accepts only regular files and rejects directories. The three shared instances, for modes 0, 1
 * and 2, behave the same way. Any other mode makes every accept call throw NullPointerException.
 */
package com.scanlibrary.activity

import java.io.File
import java.io.FileFilter

class FilesOnlyFilter(val mode: Int) :
    FileFilter {
    override fun accept(file: File): Boolean {
        return if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    throw NullPointerException()
                } else {
                    file.isFile
                }
            } else {
                file.isFile
            }
        } else {
            file.isFile
        }
    }

    companion object {
        @JvmField
        val FIRST_INSTANCE = FilesOnlyFilter(0)
        @JvmField
        val SECOND_INSTANCE = FilesOnlyFilter(1)
        @JvmField
        val THIRD_INSTANCE = FilesOnlyFilter(2)
    }
}
