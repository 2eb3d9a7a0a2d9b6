/*
 * Carries an avatar image as a MIME type plus Base64 text read by Gson. The avatar property
 * decodes that text into bytes on every read without caching the result. Equality, hashing and
 * toString cover both fields.
 */
package com.selrira.ui.wrappers.models.types.other

import android.util.Base64
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AvatarPictureModel(
    @SerializedName("mimetype")
    private val mimeType: String? = null,
    @SerializedName("data")
    private val data: String? = null
) : Serializable {

    /**
     * Null or empty data gives null. Otherwise the text is decoded with NO_WRAP, and Android's
     * Base64 throws IllegalArgumentException on malformed input.
     */
    val avatar: ByteArray?
        get() {
            var result: ByteArray? = null
            if (!data.isNullOrEmpty()) {
                val eventBytes = data.toByteArray()
                result = Base64.decode(eventBytes, Base64.NO_WRAP)
            }
            return result
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AvatarPictureModel) return false

        if (mimeType != other.mimeType) return false
        return data == other.data
    }

    override fun hashCode(): Int {
        var result = mimeType?.hashCode() ?: 0
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AvatarPictureModel(mimeType=$mimeType, data=$data)"
    }

}
