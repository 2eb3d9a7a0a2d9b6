/*
 * Single-method callback that is handed a MessageResponseListener.
 */
package com.selrira.ui.wrappers.messages;

import com.selrira.ui.activity.MessageResponseListener;

public interface MessageActionListener {
    public void onMessageAction(MessageResponseListener listener);
}
