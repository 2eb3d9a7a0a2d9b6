/*
 * A single shared click listener that does nothing on click.
 */
package com.selrira.ui.screen.navigation

import android.view.View

object NavigationActivityNoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) = Unit
}
