package com.scanlibrary.activity

import java.io.File

/**
 * Sorts newest first by swapping o1 and o2 before comparing. A null file throws.
 */
object NewestFirstComparator : Comparator<File?> {
    override fun compare(o1: File?, o2: File?): Int {
        val lastModifiedO1 = o2!!.lastModified()
        val lastModifiedO2 = o1!!.lastModified()
        return if (lastModifiedO1 < lastModifiedO2) -1 else if (lastModifiedO1 == lastModifiedO2) 0 else 1
    }
}
