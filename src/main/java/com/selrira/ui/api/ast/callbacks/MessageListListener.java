/*
 * Callback receiving a List of Message exactly, whereas MessagesListener also accepts lists of
 * Message subtypes.
 */
package com.selrira.ui.api.ast.callbacks;

import com.selrira.ui.api.proxy.callbacks.ErrorListener;
import com.selrira.wrapper.events.Message;

import java.util.List;

public interface MessageListListener extends ErrorListener {
    void onMessageList(List<Message> messages);
}
