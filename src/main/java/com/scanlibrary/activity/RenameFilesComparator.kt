/*
 * Orders files by last-modified time, newest first, and returns 0 for equal times. Modes 0 and 1
 * compare the same way, any other mode throws NullPointerException on every compare, and a null
 * file also throws.
 */
package com.scanlibrary.activity

import java.io.File

class RenameFilesComparator(val mode: Int) :
    Comparator<File?> {
    override fun compare(o1: File?, o2: File?): Int {
        if (mode != 0) {
            if (mode != 1) {
                throw NullPointerException()
            } else {
                val o2Modified = o2!!.lastModified()
                val o1Modified = o1!!.lastModified()
                return if (o2Modified < o1Modified) -1 else if (o2Modified == o1Modified) 0 else 1
            }
        } else {
            val o2Modified = o2!!.lastModified()
            val o1Modified = o1!!.lastModified()
            return if (o2Modified < o1Modified) -1 else if (o2Modified == o1Modified) 0 else 1
        }
    }

    /**
     * Shared instances for modes 0 and 1 let callers reuse a comparator rather than build one per
     * sort.
     */
    companion object {
        @JvmField
        val FIRST_INSTANCE = RenameFilesComparator(0)
        @JvmField
        val SECOND_INSTANCE = RenameFilesComparator(1)
    }
}
