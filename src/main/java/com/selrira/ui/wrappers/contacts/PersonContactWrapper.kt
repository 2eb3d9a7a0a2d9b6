/*
 * A single contact of the person kind, whose id is its userId. Equality is strict: besides the
 * parent's class and id check, the avatar bytes, click URL, priority, version, title and both
 * names must all match.
 */
package com.selrira.ui.wrappers.contacts

import com.selrira.ui.utils.extensions.bytesEqual
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.wrapper.events.ContactMetaData
import java.util.Objects

class PersonContactWrapper(
    contactMetaData: ContactMetaData,
    lists: @JvmSuppressWildcards MutableList<ContactListWrapper>?
) : BaseSingleContactWrapper(contactMetaData, lists) {

    override val id: String
        get() = userId

    /**
     * Uses userId and ecoId, both of which equals requires, so equal contacts hash alike.
     */
    override fun hashCode(): Int = Objects.hash(userId, ecoId)

    /**
     * onClickUrl parses the member JSON for both sides on each comparison. Member names compare as
     * null when the member is missing, so two contacts without members match on names.
     */
    override fun equals(other: Any?): Boolean {
        var result = false
        if (other is PersonContactWrapper) {
            result = (userId == other.userId
                    && ecoId == other.ecoId
                    && conversationId == other.conversationId
                    && bytesEqual(avatar, other.avatar)
                    && onClickUrl == other.onClickUrl
                    && priority == other.priority
                    && version == other.version
                    && title == other.title
                    && member?.firstName == other.member?.firstName
                    && member?.lastName == other.member?.lastName
                    && super.equals(other))
            logDebug(
                "\nresult = $result\n" +
                        "contact userId = $userId\n" +
                        "other contact userId = ${other.userId}\n" +
                        "-----------------------\n" +
                        "$this\n" +
                        "-------------------------\n" +
                        other,
                "equals", "PersonContactWrapper"
            )
        }
        return result
    }

    override fun toString(): String = super.toString() + "]"
}
