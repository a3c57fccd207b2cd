/*
 * Accepts only regular files and rejects directories and paths that do not exist; the companion
 * exposes eight shared instances, indexed 0 to 7, that all behave the same.
 */
package com.scanlibrary.activity

import java.io.File
import java.io.FileFilter

internal class IsFileFilter(private val index: Int) : FileFilter {


    /**
     * Every index from 0 to 7 returns pathname.isFile(); any other index throws
     * NullPointerException.
     */
    fun accept(variant: Int, pathname: File): Boolean {
        when (variant) {
            0 -> {
                return (pathname.isFile())
            }
            1 -> {
                return (pathname.isFile())
            }
            2 -> {
                return (pathname.isFile())
            }
            3 -> {
                return (pathname.isFile())
            }
            4 -> {
                return (pathname.isFile())
            }
            5 -> {
                return (pathname.isFile())
            }
            6 -> {
                return (pathname.isFile())
            }
            7 -> {
                return (pathname.isFile())
            }
            else -> throw NullPointerException()

        }
    }

    /**
     * Forwards to the variant chosen at construction, so a filter built with an index above 7 only
     * fails when it is first used.
     */
    override fun accept(pathname: File): Boolean {
        return accept(index, pathname)
    }
    companion object {


        val FILE_FILTER_0 = IsFileFilter(0)
        val FILE_FILTER_1 = IsFileFilter(1)
        val FILE_FILTER_2 = IsFileFilter(2)
        val FILE_FILTER_3 = IsFileFilter(3)
        val FILE_FILTER_4 = IsFileFilter(4)
        val FILE_FILTER_5 = IsFileFilter(5)
        val FILE_FILTER_6 = IsFileFilter(6)
        val FILE_FILTER_7 = IsFileFilter(7)
    }
}
