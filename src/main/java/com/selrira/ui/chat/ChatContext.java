/*
 * Operations a chat item can call on its host: the current user, sending text, checking the input
 * lock, clearing history and refreshing.
 */
package com.selrira.ui.chat;

import com.selrira.ui.data.model.KsUserIdentifier;

public interface ChatContext {
    KsUserIdentifier getUserIdentifier();

    void sendMessage(String text, String id);

    boolean isInputLocked();

    void clearHistory();

    void refresh();
}
