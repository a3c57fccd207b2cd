package com.scanlibrary.activity

import com.flask.colorpicker.OnColorSelectedListener

/**
 * An OnColorSelectedListener whose onColorSelected ignores every progress value.
 */
object NoOpIntListener : OnColorSelectedListener
{
    override fun onColorSelected(progress: Int)
    {
    }
}
