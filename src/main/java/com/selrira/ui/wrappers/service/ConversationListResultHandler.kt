/*
 * Handles the result event of a conversation-list request. When the manager's castEvent yields a
 * GetConversationListResultEvent, the handler logs its conversation count and forwards the
 * conversations to the onConversationList callback.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.utils.extensions.logDebug
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.ConversationMetaData
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.GetConversationListResultEvent
import kotlinx.coroutines.CoroutineScope

class ConversationListResultHandler(private val manager: ScpConversationsManager,
                                    private val scope: CoroutineScope,
                                    private val onConversationList: (List<ConversationMetaData>) -> Unit) : EventResultHandler {
    override fun handle(resultEvent: EventFrameworkEvent) {
        // If castEvent returns null, the let block is skipped and the callback is not called. An
        // empty conversation list is still forwarded.
        manager.castEvent(resultEvent, null, GetConversationListResultEvent::class.java)?.let {

            logDebug(scope, "Get conversation list event result received - co-routines with size ${it.conversations.size}", "getAllConversations", "ScpConversationsManager")

            if (it.conversations.isEmpty()) {
            }

            onConversationList(it.conversations)

        }
    }
}
