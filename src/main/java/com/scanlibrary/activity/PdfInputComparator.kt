package com.scanlibrary.activity

import java.io.File

/**
 * Same newest-first order as NewestFirstComparator; a null file throws.
 */
object PdfInputComparator : Comparator<File?> {
    override fun compare(o1: File?, o2: File?): Int {
        val lastModifiedO1 = o2!!.lastModified()
        val lastModifiedO2 = o1!!.lastModified()
        return if (lastModifiedO1 < lastModifiedO2) -1 else if (lastModifiedO1 == lastModifiedO2) 0 else 1
    }
}
