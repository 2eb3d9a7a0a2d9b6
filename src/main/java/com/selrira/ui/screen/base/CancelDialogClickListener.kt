package com.selrira.ui.screen.base

import android.content.DialogInterface

/** Dialog click listener that hides the progress */
internal object CancelDialogClickListener: DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The pressed button is ignored; the progress is always hidden.
        BaseActivity.instance.setProgressVisible(false)
    }

}
