/*
 * Presents a one-to-one conversation, built from conversation metadata and its last message,
 * through an optional contact: avatar, id and title come from the contact when one is set and fall
 * back to conversation ids otherwise. A missing contact marks the conversation incomplete.
 * Equality needs the same contact on top of the parent's checks, while the hash is left to the
 * parent, and ordering compares ids as strings.
 */
package com.selrira.ui.wrappers.conversations

import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.wrappers.contacts.BaseSingleContactWrapper
import com.selrira.ui.wrappers.messages.MessageWrapper
import com.selrira.wrapper.events.ConversationMetaData

abstract class SingleConversationClassicWrapper(
    conversationMetaData: ConversationMetaData,
    lastMessage: MessageWrapper?,
    val contact: BaseSingleContactWrapper?
) : BaseConversationWrapper(conversationMetaData, lastMessage) {

    override fun getAvatar(): ByteArray? {
        return contact?.avatar
    }

    override fun getId(): String {
        // Without a contact the id is "userId@ecoId", e.g. "u1@e1". A contact whose id is null
        // yields an empty string.
        return if (contact != null) contact.id ?: "" else "$userId@$ecoId"
    }

    override fun getTitle(): String? {
        // Without a contact the title joins the metadata's id and ecoId, e.g. "c1@e1"; with a
        // contact it is the contact's title, which may be null.
        return if (contact != null) contact.title else "${conversationMetaData.id}@${conversationMetaData.ecoId}"
    }

    override fun isIncomplete(): Boolean {
        return contact == null
    }

    override fun equals(other: Any?): Boolean {
        return if (other is SingleConversationClassicWrapper) {
            // Two null contacts count as a match here, so equality then rests on super.equals
            // alone.
            val result = contact == other.contact && super.equals(other)
            logDebug(
                this,
                "\nresult = $result" +
                        "\ncontact userId = ${contact?.userId}" +
                        "\nnew contact userId = ${other.contact?.userId}",
                "equals",
                className = "SingleConversationClassicWrapper"
            )
            return result
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        // Equal objects have also passed super.equals, so reusing the parent's hash keeps them
        // hashing alike.
        return super.hashCode()
    }

    override fun compareTo(other: ConversationWrapperInterface): Int {
        // A missing id on the other side sorts this one first
        return other.getId()?.let { getId().compareTo(it) } ?: -1
    }

    override fun toString(): String {
        return "${super.toString()}, contact=$contact]"
    }
}
