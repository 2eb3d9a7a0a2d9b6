/*
 * Wraps a ListDetails record as a contact entry, with the list id serving as both userId and id.
 * The title prefers the display name, then the id, then an empty string. Membership is rebuilt
 * from the service manager on every access, and equality compares the list fields and logo bytes
 * on top of the parent's class and id check.
 */
package com.selrira.ui.wrappers.contacts

import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.wrappers.service.ScpContactManager
import com.selrira.wrapper.events.ListDetails
import java.util.Arrays

class ContactListWrapper(listDetails: ListDetails) :
    BaseContactWrapper(
        listDetails.ecoId,
        listDetails.listId,
        listDetails.conversationId,
        listDetails.logo
    ) {
    var listDetails: ListDetails
    override val id: String?
        get() = listDetails.listId

    override val title: String
        get() = if (listDetails.displayName.isNotNullOrEmpty()) listDetails.displayName else id ?: ""

    /**
     * Builds a fresh list on each call, holding at most the one wrapper that
     * ScpContactManager.wrapListDetails returns, so changes to it are not kept.
     */
    override val listMembership: MutableList<ContactListWrapper> get() =
        mutableListOf<ContactListWrapper>().apply {
            ScpContactManager.wrapListDetails(listDetails)?.apply { add(this) }
        }

    /**
     * Hashes only ecoId and userId, which equals also requires, so equal wrappers share a hash.
     */
    override fun hashCode(): Int = super.hashCode()
    override fun equals(other: Any?): Boolean {
        var result = false
        if (other is ContactListWrapper) {
            result = (this.listDetails.displayName == other.listDetails.displayName
                    && this.listDetails.category == other.listDetails.category
                    && this.listDetails.conversationId == other.listDetails.conversationId
                    && this.listDetails.type == other.listDetails.type
                    && this.listDetails.listId == other.listDetails.listId
                    && this.listDetails.ecoId == other.listDetails.ecoId
                    && Arrays.equals(this.listDetails.logo, other.listDetails.logo)
                    && super.equals(other))
            logDebug(
                "\nresult = $result\n" +
                        "contact userId = $userId\n" +
                        "other contact userId = ${other.userId}\n" +
                        "-----------------------\n" +
                        "$this\n" +
                        "-------------------------\n" +
                        other,
                "equals", "ContactListWrapper"
            )
        }
        return result
    }

    override fun toString(): String = super.toString() + ", listDetails=$listDetails]"

    init {
        // listDetails has no initializer, so this init block assigns it after the parent
        // constructor has run.
        this.listDetails = listDetails
    }
}
