/*
 * Holds an optional user id and eco id. Equality and hashing use both ids, so ChatServiceModel
 * instances compare equal only when their users share both values.
 */
package com.selrira.ui.wrappers.models.types.other

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserModel(
    @SerializedName("userId")
    val userId: String? = null,
    @SerializedName("ecoId")
    val ecoId: String? = null
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserModel) return false

        if (userId != other.userId) return false
        return ecoId == other.ecoId
    }

    override fun hashCode(): Int {
        var result = userId?.hashCode() ?: 0
        result = 31 * result + (ecoId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserModel(userId=$userId, ecoId=$ecoId)"
    }
}
