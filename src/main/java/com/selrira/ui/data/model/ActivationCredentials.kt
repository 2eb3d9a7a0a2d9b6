package com.selrira.ui.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * [ActivationCredentials] contains the elements necessary to initiate a user activation process.
 *
 * @property tenantId The tenant to which the user wants to activate
 * @property activationCode The activation code for the server
 * @property userId The user Id which wants to activate
 */
class ActivationCredentials(@SerializedName("activationCode")
                            val activationCode: String, @SerializedName("ecoId")
                            val tenantId: String, @SerializedName("userId")
                            val userId: String) : Parcelable {

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else other is ActivationCredentials && (activationCode == other.activationCode && tenantId == other.tenantId && userId == other.userId)
    }

    override fun hashCode() = ((31 * activationCode.hashCode() + tenantId.hashCode()) * 31) + userId.hashCode()


    override fun toString() =
            "+===========================+\n" +
                    "Activation Code = $activationCode\n" +
                    "User Id = $userId\n" +
                    "Tenant Id = $tenantId\n" +
                    "+===========================+"

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match the constructor argument order used in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activationCode)
        parcel.writeString(tenantId)
        parcel.writeString(userId)
    }

    class ActivationCredentialsCreator : Parcelable.Creator<ActivationCredentials> {
        override fun createFromParcel(parcel: Parcel): ActivationCredentials {
            return ActivationCredentials(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ActivationCredentials?> {
            return arrayOfNulls(size)
        }

    }

    companion object QrParser {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivationCredentials> = ActivationCredentialsCreator()

        /**
         * Reads the tenant id, activation code and user id from the second, third and fourth
         * line of a newline-separated QR code.
         */
        fun parse(qrCode: String): ActivationCredentials {
            // Trailing empty lines are dropped and the first line is ignored. Input with fewer
            // than four lines throws. Example: "x\nt1\nabc\nalice\n" gives tenant "t1", code
            // "abc", user "alice".
            val elements = qrCode.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Strips spaces and control characters at both ends, such as a "\r" left by CRLF line
            // endings.
            val tenantId = elements[1].trim { it <= ' ' }
            val activationCode = elements[2].trim { it <= ' ' }
            val userId = elements[3].trim { it <= ' ' }
            return ActivationCredentials(activationCode, tenantId, userId)
        }
    }

}
