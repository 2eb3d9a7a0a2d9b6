/*
 * A single contact of the service kind, whose id is its userId; it also keeps its own reference to
 * the metadata it was built from.
 */
package com.selrira.ui.wrappers.contacts

import com.selrira.ui.utils.extensions.bytesEqual
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.wrapper.events.ContactMetaData
import java.util.Objects

class ServiceContactWrapper(
    private val contactMetaData: ContactMetaData,
    lists: @JvmSuppressWildcards MutableList<ContactListWrapper>?
) : BaseSingleContactWrapper(contactMetaData, lists) {

    override val id: String
        get() = userId

    /**
     * Uses userId and ecoId, both of which equals requires, so equal services share a hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(userId, ecoId)
    }

    /**
     * A missing member and null names or user types count as empty strings, so a null name equals
     * an empty one. Avatar, priority and title must also match before the parent's class and id
     * check runs.
     */
    override fun equals(other: Any?): Boolean {
        var result = false
        if (other is ServiceContactWrapper) {
            result = (member?.firstName.orEmpty() == (other as BaseSingleContactWrapper).member?.firstName.orEmpty()
                    && member?.lastName.orEmpty() == other.member?.lastName.orEmpty()
                    && member?.userType.orEmpty() == other.member?.userType.orEmpty()
                    && bytesEqual(avatar, other.avatar)
                    && priority == other.priority
                    && title == other.title
                    && super.equals(other))
            logDebug(
                "\nresult = $result\n" +
                        "contact userId = $userId\n" +
                        "other contact userId = ${other.userId}\n" +
                        "-----------------------\n" +
                        "$this\n" +
                        "-------------------------\n" +
                        other,
                "equals", "ServiceContactWrapper"
            )
        }
        return result
    }

    override fun toString(): String = super.toString() + "]"
}
