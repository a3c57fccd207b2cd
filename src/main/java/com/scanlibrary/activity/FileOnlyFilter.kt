package com.scanlibrary.activity

import java.io.File
import java.io.FileFilter

/**
 * Regular files only; a null argument throws.
 */
internal class FileOnlyFilter() : FileFilter {


    override fun accept(f: File?): Boolean {
        return ((f!!.isFile()))
    }
    companion object {


        val FILE_FILTER = FileOnlyFilter()    }
}
