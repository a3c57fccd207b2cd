package com.scanlibrary.activity

import com.flask.colorpicker.OnColorSelectedListener

/**
 * An OnColorSelectedListener whose onColorSelected ignores every colour.
 */
object NoOpColorSelectedListener : OnColorSelectedListener
{
    // Holds no state, so this single shared object can serve every colour picker.
    override fun onColorSelected(color: Int)
    {
    }
}
