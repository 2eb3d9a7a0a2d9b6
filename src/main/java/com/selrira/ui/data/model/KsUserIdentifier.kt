/*
 * Wraps a tenant id and a user id as a Parcelable UserIdentifier, built from nullable parts, from
 * another UserIdentifier or from a "userId@tenantId" string. A null tenant reaches the superclass
 * as an empty string, while the raw constructor arguments are kept for hashing and parceling.
 */
package com.selrira.ui.data.model

import android.os.Parcel
import android.os.Parcelable
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.wrapper.events.UserIdentifier

class KsUserIdentifier(private val _tenantId: String? = null, private val _userId: String? = null) : UserIdentifier(_tenantId
        ?: "", _userId),
        Parcelable {

    init {
        logDebug(this, "tenantId = $_tenantId, userId = $_userId", "init", "KsUserIdentifier")
    }

    constructor(userIdentifier: UserIdentifier) : this(userIdentifier.tenantId, userIdentifier.userId)

    // Parses "userId@tenantId"; without an "@" both parts stay empty.
    constructor(userIdentifier: String?) : this(if (userIdentifier?.substringAfter("@") != userIdentifier) userIdentifier?.substringAfter("@") else "",
            if (userIdentifier?.substringBefore("@") != userIdentifier) userIdentifier?.substringBefore("@") else "")

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is KsUserIdentifier) return false
        // Compares the inherited values, so a null tenant and an empty one count as equal.
        return tenantId == other.tenantId && userId == other.userId
    }

    /**
     * A null argument contributes 0 through Kotlin's nullable hashCode.
     */
    override fun hashCode() = (31 * super.hashCode() + _tenantId.hashCode()) * 31 + _userId.hashCode()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For user "alice" and tenant "t1" this gives "alice@t1"; with an empty tenant it gives only
     * "alice".
     */
    override fun toString() = "" + userId + if (tenantId.isNotNullOrEmpty()) "@$tenantId" else ""

    /**
     * The write order must match the read order in createFromParcel: tenant first, then user.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_tenantId)
        parcel.writeString(_userId)
    }

    class KsUserIdentifierCreator : Parcelable.Creator<KsUserIdentifier> {

        override fun createFromParcel(parcel: Parcel): KsUserIdentifier {
            return KsUserIdentifier(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<KsUserIdentifier?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KsUserIdentifier> = KsUserIdentifierCreator()
    }

}
