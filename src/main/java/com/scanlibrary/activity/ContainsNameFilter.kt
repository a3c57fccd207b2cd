/*
 * Accepts file names that contain name, ignoring case in the default locale; an empty name accepts
 * every file, while a null name throws.
 */
package com.scanlibrary.activity

import java.io.File
import java.io.FilenameFilter
import java.util.Locale

internal class ContainsNameFilter(private val name: String?) : FilenameFilter {

    override fun accept(dir: File?, filename: String?): Boolean {
        // A null filename throws.
        return name == "" || (filename!!.lowercase(Locale.getDefault())
            .contains(name!!.lowercase(Locale.getDefault())))
    }
}
