/*
 * Orders Files newest first by comparing the second file's last-modified time with the first's; a
 * non-File or null argument throws.
 */
package com.scanlibrary.activity

import java.util.Comparator

internal class LastModifiedDescComparator() : Comparator<Any?> {


    override fun compare(o1: Any?, o2: Any?): Int {
        return ((o2 as java.io.File).lastModified().compareTo((o1 as java.io.File).lastModified()))
    }

    companion object {


        val MODIFIED_DESC_ORDER = LastModifiedDescComparator()    }
}
