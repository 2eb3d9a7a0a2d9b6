/*
 * Fetches one conversation's messages by sending a GetConversationEvent built from the four
 * constructor values, and delivers the reply to a MessagesListener. The handler object converts
 * the reply with castEvent. When that succeeds, it passes the messages to onMessages; otherwise it
 * only logs an error, so the listener gets no call on that path.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.api.ast.callbacks.MessagesListener
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.DateType
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.GetConversationEvent
import com.selrira.wrapper.events.GetConversationResultEvent
import kotlinx.coroutines.CoroutineScope

class GetConversationAsyncCoroutine(
        private val manager: ScpConversationsManager,
        private val conversationId: String,
        private val messageCount: Int,
        private val messageId: String,
        private val dateType: DateType,
        private val getConversationsCallable: MessagesListener
) {

    /**
     * Produces no value itself; messages reach the caller only through the handler below.
     */
    suspend fun CoroutineScope.getConversationAsync() {
        logDebug(
                "Sending GetConversationEvent with Id: $conversationId",
                "GetConversationEvent",
                "ScpConversationsManager"
        )

        manager.sendEventWithHandler(
                GetConversationEvent(conversationId, messageCount, messageId, dateType),
                object : EventResultHandler{
                    override fun handle(resultEvent: EventFrameworkEvent) {
                        val getConversationResultEvent = manager.castEvent(
                                resultEvent,
                                getConversationsCallable,
                                GetConversationResultEvent::class.java
                        )
                        logDebug(
                                "Get conversation result received. getConversationResultEvent = $getConversationResultEvent",
                                "getConversationAsync",
                                "ScpConversationsManager"
                        )
                        // Only a non-null cast result reaches onMessages, which is then called
                        // once for this reply with the event's messages list.
                        if (getConversationResultEvent != null) {
                            logDebug(
                                    "Conversation list result is not null, returning message to call back",
                                    "getConversationAsync",
                                    "ScpConversationsManager"
                            )
                            getConversationsCallable.onMessages(getConversationResultEvent.messages)
                        } else {
                            // No listener callback happens here, so a caller waiting on onMessages
                            // hears nothing for this request.
                            logError("Conversation list result is null", "getConversationAsync", "ScpConversationsManager")
                        }
                    } })
    }
}
