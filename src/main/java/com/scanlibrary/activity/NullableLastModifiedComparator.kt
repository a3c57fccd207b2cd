/*
 * Orders Files newest first by last-modified time through two shared instances that behave the
 * same; any index other than 0 or 1 throws.
 */
package com.scanlibrary.activity

import java.io.File
import java.util.Comparator

internal class NullableLastModifiedComparator(private val index: Int) : Comparator<Any?> {


    fun compare(variant: Int, o1: Any?, o2: Any?): Int {
        when (variant) {
            0 -> {
                // The File? cast lets null through, but the !! then throws; a file that does not
                // exist reports 0 and sorts last.
                return ((o2 as File?)?.lastModified()!!.compareTo((o1 as File?)?.lastModified()!!))
            }
            1 -> {
                return ((o2 as File?)?.lastModified()!!.compareTo((o1 as File?)?.lastModified()!!))
            }
            else -> throw NullPointerException()

        }
    }

    override fun compare(o1: Any?, o2: Any?): Int {
        return compare(index, o1, o2)
    }
    companion object {


        val NULLABLE_MODIFIED_ORDER_0 = NullableLastModifiedComparator(0)
        val NULLABLE_MODIFIED_ORDER_1 = NullableLastModifiedComparator(1)
    }
}
