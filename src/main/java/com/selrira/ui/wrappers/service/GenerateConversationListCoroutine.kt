/*
 * Drives conversation list generation in two stages. It first fills a fresh insertion-ordered map
 * from conversation metadata to contacts with MatchConversationsWithContactsCoroutine and waits
 * for that to finish. It then either reports an empty result straight away or starts
 * CombineConversationsCoroutine with the filled map and the thread metadata.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.api.ast.callbacks.ConversationsListener
import com.selrira.ui.utils.extensions.asyncMain
import com.selrira.ui.utils.extensions.launchIO
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.wrapper.events.ConversationMetaData
import com.selrira.wrapper.events.ThreadMetaData
import kotlinx.coroutines.CoroutineScope

class GenerateConversationListCoroutine(private val manager: ScpConversationsManager,
                                        private val threadMetaDataList: List<ThreadMetaData>,
                                        private val conversationMetaDataList: List<ConversationMetaData>,
                                        private val conversationWrappedListener: ConversationsListener) {
    suspend fun CoroutineScope.run() {
        val conversationsToContactMetaDataMap: MutableMap<ConversationMetaData, BaseContactWrapper?> = LinkedHashMap()

        // An empty thread list is only logged. Processing goes on, and the combine step then
        // receives the empty thread list.
        if (threadMetaDataList.isEmpty()) {
            logDebug(this, "Cache thread is empty, creating an empty cache", "generateConversationList", "ScpConversationsManager")
        }

        val mappingConversationsWithContacts = asyncMain { with(MatchConversationsWithContactsCoroutine(conversationMetaDataList, conversationsToContactMetaDataMap)) { run() } }

        logDebug(this, "Waiting for the conversations - contact matching", "generateConversationList", "ScpConversationsManager")
        // The map is filled by the async task, so that task must be awaited before the map's size
        // or emptiness is read below.
        mappingConversationsWithContacts.await()

        logDebug(this, "Conversation matching is done - conversations map size : ${conversationsToContactMetaDataMap.keys.size}", "generateConversationList", "ScpConversationsManager")

        logDebug(this, "executeCraftConversationWrappers", "generateConversationList", "ScpConversationsManager")

        // The matcher adds one entry per distinct conversation, so the map is empty only when
        // conversationMetaDataList was empty. In that case an empty list is saved and reported
        // without starting the combine step.
        if (conversationsToContactMetaDataMap.isEmpty()) {
            logDebug(this, "No existing conversations finishing", "generateConversationList", "ScpConversationsManager")
            manager.saveConversations(arrayListOf())
            conversationWrappedListener.onConversations(arrayListOf())
        } else {
            // The combine step is started with launchIO and not awaited here. It saves the
            // conversations and calls the listener itself.
            launchIO { with(CombineConversationsCoroutine(manager, threadMetaDataList, conversationWrappedListener, conversationsToContactMetaDataMap)) { run() } }
        }
    }

}
