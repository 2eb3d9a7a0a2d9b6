/*
 * Requests the messages of one thread with a GetMessagesForThreadEvent and forwards them to a
 * MessageListListener. onMessageList is called only when the reply casts to
 * GetMessagesForThreadResultEvent and its messages are non-null. In every other case, the handler
 * returns silently, without logging or calling the listener.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.api.ast.callbacks.MessageListListener
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.GetMessagesForThreadEvent
import com.selrira.wrapper.events.GetMessagesForThreadResultEvent
import kotlinx.coroutines.CoroutineScope

class GetMessagesForThreadAsyncCoroutine(
        private val manager: ScpConversationsManager,
        private val threadId: String,
        private val getMessagesForThreadCallable: MessageListListener
) {
    suspend fun CoroutineScope.getMessagesForThreadAsync() {
        manager.sendEventWithHandler(
                GetMessagesForThreadEvent(threadId),
                object : EventResultHandler {
                    override fun handle(resultEvent: EventFrameworkEvent) {
                        val getMessagesForThreadResultEvent = manager.castEvent(resultEvent, getMessagesForThreadCallable, GetMessagesForThreadResultEvent::class.java)
                        if (getMessagesForThreadResultEvent != null) {
                            val messages = getMessagesForThreadResultEvent.messages
                            // messages can be null on the result event, so it is checked before
                            // the listener call.
                            if (messages != null)
                                getMessagesForThreadCallable.onMessageList(messages)
                        } } })
    }
}
