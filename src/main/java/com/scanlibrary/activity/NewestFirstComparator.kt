/*
 * Orders files by last-modified time, newest first, and returns 0 for equal times; a null file
 * throws NullPointerException.
 */
package com.scanlibrary.activity

import java.io.File

object NewestFirstComparator : Comparator<File?> {
    override fun compare(o1: File?, o2: File?): Int {
        val o2Modified = o2!!.lastModified()
        val o1Modified = o1!!.lastModified()
        return if (o2Modified < o1Modified) -1 else if (o2Modified == o1Modified) 0 else 1
    }
}
