package com.scanlibrary.activity

import a.e.a.e_2

/**
 * An e_2 listener whose a ignores every progress value.
 */
object NoOpIntListener : e_2
{
    override fun a(progress: Int)
    {
    }
}
