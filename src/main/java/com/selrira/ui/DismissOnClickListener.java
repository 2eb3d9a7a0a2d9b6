/*
 * Forwards each click to a wrapped listener and then dismisses the dialog passed to setDialog, if
 * one was set; with no dialog set, a click only reaches the wrapped listener.
 */
package com.selrira.ui;

import android.app.Dialog;
import android.view.View;

public class DismissOnClickListener implements View.OnClickListener {
    View.OnClickListener listener;
    Dialog dialog;

    public DismissOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        listener.onClick(view);
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
