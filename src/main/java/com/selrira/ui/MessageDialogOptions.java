package com.selrira.ui;

import android.app.Activity;
import android.view.View;

/**
 * The options of a message dialog, shown with DialogHelper.show or BaseActivity.showDialog.
 */
public class MessageDialogOptions extends KsAlertBuilder {

    public MessageDialogOptions(Activity activity, int messageStringRes, View.OnClickListener listener) {
        super(activity, messageStringRes, listener);
    }

    public MessageDialogOptions(Activity activity, String message, View.OnClickListener listener) {
        super(activity, message, listener);
    }
}
