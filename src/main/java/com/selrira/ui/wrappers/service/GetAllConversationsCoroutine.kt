/*
 * Loads the current user, the conversation list and the thread list side by side, then hands both
 * lists to the manager to build the conversation list for a listener. Each of the three async
 * blocks stores its result as a side effect: the user in a local, and the two lists in the Ref
 * holders that the caller shares with this class. After awaitAll, the conversation belonging to
 * the current user is dropped and the filtered list is written back to its Ref before
 * generateConversationList is called. Without a user, the method logs and stops, and the listener
 * is not called.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.api.ast.callbacks.ConversationsListener
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.utils.extensions.asyncIO
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.ConversationMetaData
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.GetConversationListEvent
import com.selrira.wrapper.events.GetThreadListEvent
import com.selrira.wrapper.events.GetThreadListResultEvent
import com.selrira.wrapper.events.ThreadMetaData
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitAll

/**
 * The two Ref holders work as in-out results: a holder whose handler never stores anything keeps
 * the list it already had, and that list is what gets logged and passed on.
 */
class GetAllConversationsCoroutine(private val manager: ScpConversationsManager, private val conversationListResult: Ref.ObjectRef<List<ConversationMetaData>>,
                                   private val threadMetaDataResult: Ref.ObjectRef<List<ThreadMetaData>>, private val conversationWrappedListener: ConversationsListener) {

    /**
     * Requests the logged-in user; the request is answered before it returns.
     */
    private fun CoroutineScope.fetchUserIdentifier(): KsUserIdentifier? {
        var result: KsUserIdentifier? = null
        // result is set only inside the callback, so it stays null if run() finishes without
        // calling it.
        with(LoggedInUserCoroutine(manager) { result = it }) { run() }
        return result
    }

    suspend fun CoroutineScope.getAllConversations() {
        var userIdentifier: KsUserIdentifier? = null

        // The list keeps the three deferreds so they can be awaited together; the blocks return
        // nothing useful and report only through the variables they write.
        val deferredList = listOf(
            asyncIO { userIdentifier = fetchUserIdentifier() },

            asyncIO {
                logDebug(
                    "sending blocking conversation list event over co-routines",
                    "getAllConversations",
                    "ScpConversationsManager"
                )

                // The lambda stores whatever list ConversationListResultHandler passes it into the
                // shared Ref.
                manager.sendEventWithHandler(
                    GetConversationListEvent(),
                    ConversationListResultHandler(manager, this) { conversationListResult.element = it }
                )
            },

            asyncIO {
                logDebug(
                    "sending blocking thread list event over co-routines",
                    "getAllConversations",
                    "ScpConversationsManager"
                )

                manager.sendEventWithHandler(
                    GetThreadListEvent(),
                    object : EventResultHandler{
                        override fun handle(resultEvent: EventFrameworkEvent) {
                            val getThreadListResultEvent = manager.castEvent(resultEvent, null, GetThreadListResultEvent::class.java)
                            // When the cast gives null, threadMetaDataResult is left as it was.
                            if (getThreadListResultEvent != null) {
                                logDebug("Received thread list result event - co-routines with size " + getThreadListResultEvent.threads.size, "getAllConversations", "ScpConversationsManager")
                                getThreadListResultEvent.threads.isEmpty()
                                threadMetaDataResult.element = getThreadListResultEvent.threads
                            } }
                    })
            }
        )

        logDebug("Waiting for the all co-routines to finish", "getAllConversations", "ScpConversationsManager")
        // The reads below expect each handler to have stored its result by the time its async
        // block completes; a result delivered later is not seen here. If any block fails, awaitAll
        // throws and nothing after it runs.
        deferredList.awaitAll()

        logDebug("All the co-routines has finished conversationListResult.size : ${conversationListResult.element.size}" +
                " && threadMetaDataResult.size ${threadMetaDataResult.element.size} userIdentifier = $userIdentifier", "getAllConversations", "ScpConversationsManager")

        if (userIdentifier == null) {
            logError("userIdentifier was null", "getAllConversations", "ScpConversationsManager")
            return
        } else {
            //remove conversationMetaData that matches userIdentifier
            val conversationList = mutableListOf<ConversationMetaData>()
            // Copied into a val because a var captured by the async lambdas cannot be smart-cast;
            // ident is still nullable, hence the !! below, after which ident.tenantId compiles
            // without another check.
            val ident = userIdentifier
            for (conversationMetaData in conversationListResult.element) {
                // A conversation is dropped only when both fields match. For example, id "u1" with
                // ecoId "t2" is kept if the user is tenant "t1" and user "u1".
                val isCurrentUser =
                    conversationMetaData.id == ident!!.userId && conversationMetaData.ecoId == ident.tenantId
                if (!isCurrentUser) {
                    //add object to new list
                    conversationList.add(conversationMetaData)
                }
            }
            // Writing back replaces the caller-visible list, so later readers of the Ref see only
            // the filtered conversations.
            conversationListResult.element = conversationList.toList()

            logDebug("Cache size of threadMetaDataListFinal.size : ${conversationListResult.element.size} && " +
                    "conversationListFinal.size ${threadMetaDataResult.element.size}", "getAllConversations", "ScpConversationsManager")
            manager.generateConversationList(
                conversationListResult.element,
                threadMetaDataResult.element,
                conversationWrappedListener
            )
        }
    }

}
