/*
 * Holds a member's picture, email, names and telephone as read by Gson under the given JSON keys;
 * each field defaults to null, and only email and telephone are visible outside the class.
 */
package com.selrira.ui.screen.contacts.info.single.details

import com.google.gson.annotations.SerializedName

internal data class ContactMemberDetails(
        @SerializedName("contactPictureJPG") private var contactPictureJPG: String? = null,
        @SerializedName("email") var email: String? = null,
        @SerializedName("firstName") private var firstName: String? = null,
        @SerializedName("lastName") private var lastName: String? = null,
        @SerializedName("telephone") var telephone: String? = null
)
