package com.selrira.ui.screen.conversation.adapter.filter;

import com.selrira.ui.wrappers.conversations.ConversationWrapperInterface;

import java.util.List;

/**
 * Callback fired after the conversation list has been loaded.
 */

public interface ConversationListCallback {

    /**
     * Fired after loading, with each conversation behind ConversationWrapperInterface.
     */
    void onConversationsLoaded(List<ConversationWrapperInterface> filteredList);

}
