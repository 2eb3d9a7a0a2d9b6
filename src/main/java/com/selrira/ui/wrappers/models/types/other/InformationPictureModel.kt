/*
 * Carries an information picture as a MIME type plus Base64 text read by Gson. It decodes the text
 * on request through getDecodedData and logs at debug level which branch ran. Equality, hashing
 * and toString cover both fields, and toString prints the whole encoded text.
 */
package com.selrira.ui.wrappers.models.types.other

import android.util.Base64
import com.google.gson.annotations.SerializedName
import com.selrira.ui.utils.extensions.logDebug
import java.io.Serializable

class InformationPictureModel(
    @SerializedName("mimetype")
    private val mimeType: String? = null,
    @SerializedName("data")
    private val data: String? = null  // Base64 string
) : Serializable {

    /**
     * Returns null for null or empty data. Otherwise it decodes with NO_WRAP, which makes
     * Android's Base64 throw IllegalArgumentException on malformed text. The byte array is rebuilt
     * on every call.
     */
    fun getDecodedData(): ByteArray? {
        val methodName = "getInformationPicture"
        var result: ByteArray? = null
        if (!data.isNullOrEmpty()) {
            logDebug(this, "data is transforming to base64", methodName, "InformationPictureModel")
            val eventBytes = data.toByteArray()
            result = Base64.decode(eventBytes, Base64.NO_WRAP)
        } else {
            logDebug(this, "data is null", methodName, "InformationPictureModel")
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InformationPictureModel) return false

        if (mimeType != other.mimeType) return false
        return data == other.data
    }

    override fun hashCode(): Int {
        var result = mimeType?.hashCode() ?: 0
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "InformationPictureModel(mimeType=$mimeType, data=$data)"
    }

}
