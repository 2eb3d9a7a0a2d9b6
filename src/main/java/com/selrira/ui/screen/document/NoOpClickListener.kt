/*
 * Click listener that ignores every click, for buttons needing no action.
 */
package com.selrira.ui.screen.document

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) { /* NOOP */ }
}
