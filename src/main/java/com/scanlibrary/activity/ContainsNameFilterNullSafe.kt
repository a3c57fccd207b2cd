/*
 * Case-insensitive substring filter on file names that accepts every file when name is empty or
 * the literal text "null".
 */
package com.scanlibrary.activity

import java.io.File
import java.io.FilenameFilter
import java.util.Locale

internal class ContainsNameFilterNullSafe(private val name: String?) : FilenameFilter {

    override fun accept(dir: File?, filename: String?): Boolean {
        return name == "null" || name == "" || (filename!!.lowercase(Locale.getDefault())
            .contains(name!!.lowercase(Locale.getDefault())))
    }
}
