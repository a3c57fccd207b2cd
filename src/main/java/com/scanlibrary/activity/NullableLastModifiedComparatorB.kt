/*
 * Sorts Files newest first by last-modified time; a null argument gets past the File? cast but
 * throws at the !! assertion.
 */
package com.scanlibrary.activity

import java.io.File
import java.util.Comparator

internal class NullableLastModifiedComparatorB() : Comparator<Any?> {


    override fun compare(o1: Any?, o2: Any?): Int {
        return ((o2 as File?)?.lastModified()!!.compareTo((o1 as File?)?.lastModified()!!))
    }

    companion object {


        val NULLABLE_MODIFIED_ORDER_B = NullableLastModifiedComparatorB()    }
}
