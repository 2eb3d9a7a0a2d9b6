/*
 * Represents a group conversation built from a ListDetails record together with the contacts that
 * belong to it. The list id becomes userId and id, the display name is read straight from the
 * details, and the title falls back from display name to id to an empty string. A group reports no
 * list membership, and its members appear only as a count in toString.
 */
package com.selrira.ui.wrappers.contacts

import com.selrira.ui.utils.extensions.bytesEqual
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.wrapper.events.ListDetails
import java.util.Arrays
import java.util.Objects

class GroupContactWrapper(
    val listDetails: ListDetails,
    val groupMembers: List<BaseContactWrapper>
) :
    BaseContactWrapper(
        listDetails.ecoId,
        listDetails.listId,
        listDetails.conversationId,
        listDetails.logo
    ) {
    /**
     * Returns a new empty list on every access.
     */
    override val listMembership: MutableList<ContactListWrapper> get() = mutableListOf<ContactListWrapper>()

    val displayName: String
        get() = listDetails.displayName
    override val id: String? get() = userId

    override val title: String
        get() = if (displayName.isNotNullOrEmpty()) displayName else id ?: ""

    override fun hashCode(): Int = Objects.hash(userId, ecoId)

    /**
     * Compares ids, conversation, avatar and logo contents, names and title, then defers to the
     * parent, which also requires the same concrete class. groupMembers take no part, so two
     * groups that differ only in their members are equal.
     */
    override fun equals(other: Any?): Boolean {
        var result = false
        if (other is GroupContactWrapper) {
            result = (userId == other.userId
                    && ecoId == other.ecoId
                    && conversationId == other.conversationId
                    && bytesEqual(avatar, other.avatar)
                    && title == other.title
                    && displayName == other.displayName
                    && listDetails.displayName == other.listDetails.displayName
                    && Arrays.equals(listDetails.logo, other.listDetails.logo)
                    && listDetails.listId == other.listDetails.listId
                    && super.equals(other))
            logDebug(
                "\nresult = $result\n" +
                        "contact userId = $userId\n" +
                        "other contact userId = ${other.userId}\n" +
                        "-----------------------\n" +
                        "$this\n" +
                        "-------------------------\n" +
                        other,
                "equals", "GroupContactWrapper"
            )
        }
        return result
    }

    override fun toString(): String = super.toString() + ", groupMembers size=${groupMembers.size}]"
}
