/*
 * Shows or hides the given action bar when run; a null action bar does nothing.
 */
package com.selrira.ui.screen.navigation

import androidx.appcompat.app.ActionBar

class NavigationActivityActionBarRunnable(private val actionBar: ActionBar?, private val show: Boolean) : Runnable {
    override fun run() {
        actionBar?.let {
            if (show) it.show() else it.hide()
        }
    }
}
