/*
 * Listens for the result of a conversation list request and only writes a debug line, using
 * markers 3 and 4 as the contact callback uses 1 and 2.
 */
package com.selrira.ui.screen.navigation

import com.selrira.ui.api.ast.callbacks.ConversationsListener
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.wrappers.conversations.ConversationWrapperInterface
import com.selrira.wrapper.events.ErrorType

class CleanUpConversationCallback : ConversationsListener {
    override fun onConversations(conversationWrapperList: MutableList<ConversationWrapperInterface>) {
        logDebug(this@CleanUpConversationCallback, "Cleaning up... 3", "call", "KsNavigationActivity")
    }

    /**
     * Errors are logged at debug level and are not rethrown or shown to the user.
     */
    override fun onError(eventType: ErrorType?, errorDescription: String, extra: Int) {
        logDebug(this@CleanUpConversationCallback, "Cleaning up... 4", "fail", "KsNavigationActivity")
    }
}
