/*
 * Base for single contacts built from ContactMetaData. It passes the ids, conversation id and
 * display icon to the parent and keeps the member record for name and attribute lookups. The
 * optional list of ContactListWrapper entries is held by reference, changed in place by the add
 * and remove methods, and also returned as listMembership.
 */
package com.selrira.ui.wrappers.contacts

import com.selrira.ui.chat.PersonalAttributes
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.isNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.wrapper.events.ContactMetaData
import com.selrira.wrapper.events.Member
import org.json.JSONObject
import java.util.Objects

abstract class BaseSingleContactWrapper(
    contactMetaData: ContactMetaData,
    val contactListWrapperCollection: @JvmSuppressWildcards MutableList<ContactListWrapper>?
) : BaseContactWrapper(
    contactMetaData.ecoId,
    contactMetaData.userId,
    contactMetaData.conversationId,
    contactMetaData.displayIcon
) {
    var member: Member? = contactMetaData.member

    init {
        logDebug(
            "contactMetaData.ecoId = ${contactMetaData.ecoId}\n" +
                    "contactMetaData.userId = ${contactMetaData.userId}\n" +
                    "contactMetaData.conversationId = ${contactMetaData.conversationId}\n" +
                    "contactMetaData.displayIcon = ${contactMetaData.displayIcon?.size}\n",
            "init", "BaseSingleContactWrapper"
        )
    }

    override val listMembership: MutableList<ContactListWrapper>? get() = contactListWrapperCollection

    /**
     * Returns null when there is no backing list, false when an equal wrapper is already in it,
     * and otherwise the result of add; adding the same wrapper twice gives true, then false.
     */
    fun addContactListWrapper(contactListWrapper: ContactListWrapper): Boolean? {
        val collection = contactListWrapperCollection
        // a set rejects duplicates itself, other collections are checked first
        if (collection !is Set<*>) {
            if (collection != null && collection.contains(contactListWrapper)) return false
            if (collection == null) return null
        }
        return collection?.add(contactListWrapper)
    }

    fun removeContactListWrapper(contactListWrapper: ContactListWrapper) =
        contactListWrapperCollection?.remove(contactListWrapper)
    override val title: String
        get() {
            // Uses first and last name only when both are non-empty, so "Ann" and "Lee" give "Ann
            // Lee"; a missing member or either name empty falls back to userId.
            return member?.let {
                if (it.firstName.isNotNullOrEmpty() && it.lastName.isNotNullOrEmpty())
                    "${it.firstName} ${it.lastName}".trim()
                else null
            } ?: userId
        }

    override fun getUserIdentifier() = KsUserIdentifier(ecoId, userId)

    val onClickUrl: String
        get() {
            // Parses the member's personal attributes JSON on every access; no member, no JSON, an
            // empty value or any exception during parsing gives an empty string.
            return member?.personalAttributesJson?.let {
                try {
                    JSONObject(it).let { jsonObject ->
                        val url = PersonalAttributes(jsonObject).getAttribute("onClickURL").toString()
                        if (url.isNullOrEmpty()) "" else url
                    }
                } catch (ex: Exception) {
                    ""
                }
            } ?: ""
        }

    override fun hashCode(): Int = Objects.hash(ecoId, userId)

    override fun equals(other: Any?): Boolean = super.equals(other)
}
