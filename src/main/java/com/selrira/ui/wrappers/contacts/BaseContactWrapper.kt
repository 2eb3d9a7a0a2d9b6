/*
 * Defines the shared identity of contact entries: two entries are the same contact when they are
 * of the same concrete class and have equal ecoId and userId. Subclasses supply title, id and list
 * membership, may override priority and version, and add their own field checks to equals that end
 * with a call back into this one. Sorting compares the concatenated ids, so "e1"+"u10" sorts
 * before "e1"+"u2", and hashing uses the same id pair.
 */
package com.selrira.ui.wrappers.contacts

import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.utils.extensions.logDebug
import java.io.Serializable
import java.util.Objects

abstract class BaseContactWrapper(
    open val ecoId: String,
    open val userId: String,
    open val conversationId: String,
    open val avatar: ByteArray?
) : Cloneable, Serializable, Comparable<BaseContactWrapper> {
    open var isSelected = false

    /**
     * Shallow copy from Object.clone, so the copy shares the avatar array.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    abstract val title: String

    open val priority: Double
        get() = 0.0

    open val version: Int
        get() = 0

    open fun getUserIdentifier(): KsUserIdentifier = KsUserIdentifier(ecoId, userId)

    internal abstract val listMembership: MutableList<ContactListWrapper>?

    override fun compareTo(other: BaseContactWrapper): Int =
        (ecoId + userId).compareTo(other.ecoId + other.userId)

    abstract val id: String?

    override fun hashCode(): Int = Objects.hash(ecoId, userId)

    /**
     * Every outcome except identity is logged with a description before returning, and a null or
     * differently classed argument gives false.
     */
    override fun equals(other: Any?): Boolean {
        val comparisonCondition: String
        var result = false
        if (other == null) comparisonCondition = "other == null"
        else if (this === other) {
            logDebug("this == other", "equals", "BaseContactWrapper")
            return true
        } else if (javaClass != other.javaClass) comparisonCondition = "javaClass == other.javaClass"
        else {
            result = (ecoId == (other as BaseContactWrapper).ecoId && userId == other.userId)
            comparisonCondition = "result = $result\n-----------------------\n$this\n-------------------------\n$other"
        }
        logDebug(comparisonCondition, "equals", "BaseContactWrapper")
        return result
    }

    override fun toString(): String {
        return "${javaClass.name} [ecoId=$ecoId, userId=$userId, conversationId=$conversationId, avatar size=${avatar?.size}"
    }
}
