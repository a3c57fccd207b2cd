/*
 * Orders Files newest first by last-modified time; the four shared instances differ only by index
 * and compare in the same way.
 */
package com.scanlibrary.activity

import java.util.Comparator

internal class LastModifiedComparator(private val index: Int) : Comparator<Any?> {


    fun compare(variant: Int, o1: Any?, o2: Any?): Int {
        when (variant) {
            0 -> {
                // Comparing o2 against o1 reverses the natural order. If o1 was modified at 100
                // and o2 at 200, the result is 1, so o1 sorts after o2. A non-File or null
                // argument throws.
                return ((o2 as java.io.File).lastModified().compareTo((o1 as java.io.File).lastModified()))
            }
            1 -> {
                return ((o2 as java.io.File).lastModified().compareTo((o1 as java.io.File).lastModified()))
            }
            2 -> {
                return ((o2 as java.io.File).lastModified().compareTo((o1 as java.io.File).lastModified()))
            }
            3 -> {
                return ((o2 as java.io.File).lastModified().compareTo((o1 as java.io.File).lastModified()))
            }
            else -> throw NullPointerException()

        }
    }

    override fun compare(o1: Any?, o2: Any?): Int {
        return compare(index, o1, o2)
    }
    companion object {


val MODIFIED_ORDER_0 = LastModifiedComparator(0)
val MODIFIED_ORDER_1 = LastModifiedComparator(1)
val MODIFIED_ORDER_2 = LastModifiedComparator(2)
val MODIFIED_ORDER_3 = LastModifiedComparator(3)    }
}
