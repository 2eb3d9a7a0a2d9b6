/*
 * Callback receiving a list of any Message subtype through its wildcard parameter; errors arrive
 * via onError.
 */
package com.selrira.ui.api.ast.callbacks;

import com.selrira.ui.api.proxy.callbacks.ErrorListener;
import com.selrira.wrapper.events.Message;

import java.util.List;

public interface MessagesListener extends ErrorListener {
    void onMessages(List<? extends Message> messages);
}
