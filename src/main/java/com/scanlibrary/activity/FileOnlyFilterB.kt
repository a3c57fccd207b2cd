/*
 * Accepts only regular files and rejects directories; the companion holds three shared instances
 * that differ only by index and all return the same result.
 */
package com.scanlibrary.activity

import java.io.File
import java.io.FileFilter

internal class FileOnlyFilterB(private val index: Int) : FileFilter {


    /**
     * Indexes outside 0..2 throw NullPointerException, and so does a null file.
     */
    fun accept(variant: Int, f: File?): Boolean {
        when (variant) {
            0 -> {
                return ((f!!.isFile()))
            }
            1 -> {
                return ((f!!.isFile()))
            }
            2 -> {
                return ((f!!.isFile()))
            }
            else -> throw NullPointerException()

        }
    }

    override fun accept(f: File?): Boolean {
        return accept(index, f)
    }
    companion object {


        val FILE_FILTER_B_0 = FileOnlyFilterB(0)
        val FILE_FILTER_B_1 = FileOnlyFilterB(1)
        val FILE_FILTER_B_2 = FileOnlyFilterB(2)    }
}
