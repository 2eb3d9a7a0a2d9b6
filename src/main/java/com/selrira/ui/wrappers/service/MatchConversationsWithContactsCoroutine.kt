/*
 * Pairs each conversation's metadata with its contact, looked up by ecoId and id through the
 * blocking ScpContactManager call. Each pair is written into the caller's map. The lookups run one
 * after another, and run returns only after the whole list is done.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.wrapper.events.ConversationMetaData
import kotlinx.coroutines.CoroutineScope

class MatchConversationsWithContactsCoroutine(private val conversationMetaDataList: List<ConversationMetaData>,
                                              private val conversationsToContactMetaDataMap: MutableMap<ConversationMetaData, BaseContactWrapper?>) {
    fun CoroutineScope.run() {
        for (conversation in conversationMetaDataList) {
            // look up the contact this conversation belongs to
            val conversationId = conversation.conversationId
            val contact: BaseContactWrapper? = ScpContactManager.getInstance()
                    .getContactByIdBlocking(conversation.ecoId, conversation.id)

            logDebug(this, "Received conversation for contact ${contact?.userId} && ${contact?.ecoId} and conversationId $conversationId for ${conversation.javaClass.name}"
                    , "generateConversationList", "ScpConversationsManager")

            // A null contact is still stored, so every conversation gets a key. A conversation
            // equal to an earlier one overwrites that entry, and in the LinkedHashMap from
            // GenerateConversationListCoroutine it keeps its first insertion position.
            conversationsToContactMetaDataMap[conversation] = contact
        }
    }

}
