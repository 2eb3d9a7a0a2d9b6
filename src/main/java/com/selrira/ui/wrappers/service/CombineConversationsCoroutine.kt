/*
 * Builds the final conversation list from two sources at once. One async task turns the
 * conversation-to-contact map into wrappers through the manager, and the other turns the thread
 * metadata into service-provider wrappers. When both finish, the results are joined and passed
 * through ContactsFilter.excludeAnonymousConversations. The filtered list is then saved on the
 * manager and handed to the listener. The map must already be filled by
 * MatchConversationsWithContactsCoroutine before run is called.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.api.ast.callbacks.ConversationsListener
import com.selrira.ui.contacts.ContactsFilter
import com.selrira.ui.utils.extensions.asyncMain
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.conversations.ConversationWrapperInterface
import com.selrira.wrapper.events.ConversationMetaData
import com.selrira.wrapper.events.ThreadMetaData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitAll

class CombineConversationsCoroutine(private val manager: ScpConversationsManager,
                            private val threadMetaDataList: List<ThreadMetaData>,
                            private val conversationWrappedListener: ConversationsListener,
                            private val conversationsToContactMetaDataMap: MutableMap<ConversationMetaData, BaseContactWrapper?>) {

    suspend fun CoroutineScope.run() {
        // Each of these two lists is written by exactly one async block and read only after
        // awaitAll. They start as empty lists and are replaced, not appended to.
        var normalConversationsListMatched: List<ConversationWrapperInterface> = arrayListOf()
        var serviceProviderConversationListMatched: List<ConversationWrapperInterface> = arrayListOf()

        val combinedConversationsList = listOf(
                asyncMain {
                    logDebug(this, "Process normal conversations", "generateConversationList", "ScpConversationsManager")
                    // The cast needs the map to be a HashMap at runtime. The LinkedHashMap built
                    // in GenerateConversationListCoroutine meets this because LinkedHashMap
                    // extends HashMap.
                    normalConversationsListMatched = manager.parseNormalConversations(conversationsToContactMetaDataMap as HashMap<ConversationMetaData, BaseContactWrapper?>)
                    logDebug(this, "Processing normal conversation list done over co-routine size ${normalConversationsListMatched.size}", "generateConversationList", "ScpConversationsManager")
                }, asyncMain {
            serviceProviderConversationListMatched = manager.processServiceProviderConversations(threadMetaDataList)
        })

        logDebug(this, "Waiting for the result of conversations", "generateConversationList", "ScpConversationsManager")

        // Suspends until both tasks complete, because reading the two lists before this point
        // could see the initial empty lists. If either task throws, awaitAll rethrows and nothing
        // below runs.
        combinedConversationsList.awaitAll()

        logDebug(this, "All the co-routine with mapping the conversation done normalConversationsListMatched size : ${normalConversationsListMatched.size} and  serviceProviderConversationListMatched size ${serviceProviderConversationListMatched.size}", "generateConversationList", "ScpConversationsManager")

        // Normal conversations come first, then service-provider ones. For example, 3 normal and 2
        // service-provider conversations give a list of 5 in that order before filtering.
        val combinedMap = (normalConversationsListMatched + serviceProviderConversationListMatched).toMutableList()

        logDebug(this, "combinedConversationsList = ${combinedMap.size}", "generateConversationList", "ScpConversationsManager")

        val filtered = ContactsFilter.excludeAnonymousConversations(combinedMap)

        // The filtered list is stored on the manager before the listener is told, so the manager
        // already holds it when the listener receives it.
        manager.saveConversations(filtered)

        logDebug(this, "Filling the conversations cache", "generateConversationList", "ScpConversationsManager")

        conversationWrappedListener.onConversations(filtered)
    }
}
