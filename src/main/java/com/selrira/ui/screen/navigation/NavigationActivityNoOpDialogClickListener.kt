/*
 * A single shared dialog button listener that ignores the dialog and button.
 */
package com.selrira.ui.screen.navigation

import android.content.DialogInterface

object NavigationActivityNoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) = Unit
}
