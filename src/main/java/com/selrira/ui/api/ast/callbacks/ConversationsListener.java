/*
 * Callback receiving conversations as a list of ConversationWrapperInterface values; failures come
 * through the onError it inherits.
 */
package com.selrira.ui.api.ast.callbacks;

import com.selrira.ui.api.proxy.callbacks.ErrorListener;
import com.selrira.ui.wrappers.conversations.ConversationWrapperInterface;

import java.util.List;

public interface ConversationsListener extends ErrorListener {
    void onConversations(List<ConversationWrapperInterface> conversations);
}
