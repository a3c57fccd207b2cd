/*
 * Shared dialog button listener whose onClick ignores every click.
 */
package com.scanlibrary.activity

import android.content.DialogInterface

object NoOpDialogListener : DialogInterface.OnClickListener
{
    override fun onClick(dialogInterface: DialogInterface?, i: Int)
    {
    }
}
