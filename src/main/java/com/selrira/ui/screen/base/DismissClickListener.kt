package com.selrira.ui.screen.base

import android.view.View

/** Click listener that hides the progress */
internal object DismissClickListener: View.OnClickListener {

    override fun onClick(view: View?) {
        // Every click hides the progress, whatever view was clicked.
        BaseActivity.instance.setProgressVisible(false)
    }

}
