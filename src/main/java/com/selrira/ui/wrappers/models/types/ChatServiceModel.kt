/*
 * Holds one chat service version as a Gson-mapped, Java-serializable model. The create factory
 * builds it from values passed in by the caller plus the fields of a BaseServiceModel version
 * entry. Callers read display text through displayLabel and getTitle2. They read expiry through
 * isExpired, which parses the expiration string against two UTC timestamp patterns on every
 * access. Equality and hashing cover all seventeen constructor values, so two instances match only
 * when every one of them agrees.
 */
package com.selrira.ui.wrappers.models.types

import com.google.gson.annotations.SerializedName
import com.selrira.ui.utils.extensions.getValueByDefaultLocale
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.wrappers.models.services.base.BaseServiceModel
import com.selrira.ui.wrappers.models.types.other.AvatarPictureModel
import com.selrira.ui.wrappers.models.types.other.InformationPictureModel
import com.selrira.ui.wrappers.models.types.other.UserModel
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The first six parameters carry no SerializedName, so Gson maps them by their property names; the
 * remaining ones are bound to the JSON keys named in their annotations.
 */
class ChatServiceModel(
    private val spUserId: String,
    private val spEcoId: String,
    private val serviceProviderUUID: String?,
    private val category: String?,
    val name: String?,
    val priority: Double,
    @SerializedName("version")
    private val version: Int,
    @SerializedName("uuid")
    val uuid: String?,
    @SerializedName("type")
    private val type: String?,
    @SerializedName("displayName")
    val displayName: Map<String, String>?,
    @SerializedName("description")
    val description: Map<String, String>?,
    @SerializedName("avatarPicture")
    val avatarPicture: AvatarPictureModel?,
    @SerializedName("informationPicture")
    val informationPicture: InformationPictureModel?,
    @SerializedName("communicationType")
    private val communicationType: String?,
    @SerializedName("user")
    val user: UserModel?,
    @SerializedName("expiration")
    private val expiration: String?,
    @SerializedName("allowNewMessagesByUser")
    private val isAllowNewMessagesByUser: Boolean
) : Serializable, TitledModel {

    val versionNumber: Int
        get() {
            return version
        }
    val allowNewMessages: Boolean
        get() {
            return isAllowNewMessagesByUser
        }

    companion object {
        /**
         * The first six arguments are stored as given. All other values are copied one-to-one from
         * item, with no conversion or validation.
         */
        fun create(
            spUserId: String,
            spEcoId: String,
            serviceProviderUUID: String?,
            category: String?,
            name: String?,
            priority: Double,
            item: BaseServiceModel.ServicesModel.VersionsModel
        ): ChatServiceModel {
            return ChatServiceModel(
                spUserId = spUserId,
                spEcoId = spEcoId,
                serviceProviderUUID = serviceProviderUUID,
                category = category,
                name = name,
                priority = priority,
                version = item.version,
                uuid = item.uuid,
                type = item.type,
                displayName = item.displayName,
                description = item.description,
                avatarPicture = item.avatarPicture,
                informationPicture = item.informationPicture,
                communicationType = item.communicationType,
                user = item.user,
                expiration = item.expiration,
                isAllowNewMessagesByUser = item.isAllowNewMessagesByUser
            )
        }
    }

    /**
     * Falls back to an empty string when name is null, so the title is never null.
     */
    override fun getTitle2(): String {
            return this.name ?: ""
        }

    override fun getPriority2(): Int {
            return this.version
        }

    override fun isEnabled(): Boolean {
        return this.isExpired
    }

    /**
     * Re-parses expiration on each read, first without and then with milliseconds. Both patterns
     * treat the trailing Z as literal text, and the formatter is set to UTC, so the timestamp is
     * read as UTC time. For a value with milliseconds, the first pattern fails at the dot where it
     * expects Z, so the second pattern decides. A null or unparseable expiration yields false,
     * meaning the model counts as not expired.
     */
    val isExpired: Boolean
        get() {
            if (expiration != null) {

                // First try
                val parsedDate: Date? = parseDate("yyyy-MM-dd'T'HH:mm:ss'Z'", expiration)
                // Expired means strictly before the current clock time; a moment equal to now is
                // not expired.
                if (parsedDate != null) {
                    return parsedDate.time < System.currentTimeMillis()
                }

                // Second try
                val secondParsedDate: Date? = parseDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", expiration)
                if (secondParsedDate != null) {
                    return secondParsedDate.time < System.currentTimeMillis()
                }
                // Reached only when both patterns failed, each failure having already been logged
                // inside parseDate.
                logWarning(
                    this,
                    "parsedDate was null on $expiration",
                    "isExpired",
                    "ChatServiceModel"
                )
                return false
            }
            return false
        }

    /**
     * Returns null instead of throwing, which lets isExpired try its patterns one after another. A
     * new formatter is made per call because SimpleDateFormat keeps mutable parsing state.
     */
    private fun parseDate(dateFormatPattern: String, dateString: String): Date? {
        var parsedDate: Date? = null
        try {
            val sdf = SimpleDateFormat(dateFormatPattern, Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            parsedDate = sdf.parse(dateString)
        } catch (e: Exception) {
            // The warning identifies the service by its localized display name, not by the string
            // that failed to parse.
            logWarning(
                this, "displayName = ${
                    displayName?.let { it.getValueByDefaultLocale() }
                } - Error: ${e.message}", "getParsedDate", "ChatServiceModel"
            )
        }
        return parsedDate
    }

    /**
     * Prefers the display name for the default locale. If displayName is null or yields null, it
     * builds name@userId@ecoId, where any null part is written as the text null. For example, name
     * x with no user gives x@null@null.
     */
    val displayLabel: String
        get() {
            displayName?.let {
                it.getValueByDefaultLocale()?.let {
                    return it
                }
            }
            return buildString {
                append(name)
                append("@")
                append(user?.userId)
                append("@")
                append(user?.ecoId)
            }
        }

    /**
     * Compares every constructor value, including the private ones that toString leaves out.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatServiceModel) return false

        if (spUserId != other.spUserId) return false
        if (spEcoId != other.spEcoId) return false
        if (serviceProviderUUID != other.serviceProviderUUID) return false
        if (category != other.category) return false
        if (name != other.name) return false
        // Uses compareTo rather than ==, so NaN equals NaN and 0.0 differs from -0.0, which
        // matches Double.hashCode used in hashCode.
        if (priority.compareTo(other.priority) != 0) return false
        if (version != other.version) return false
        if (uuid != other.uuid) return false
        if (type != other.type) return false
        if (displayName != other.displayName) return false
        if (description != other.description) return false
        if (avatarPicture != other.avatarPicture) return false
        if (informationPicture != other.informationPicture) return false
        if (communicationType != other.communicationType) return false
        if (user != other.user) return false
        if (expiration != other.expiration) return false
        return isAllowNewMessagesByUser == other.isAllowNewMessagesByUser
    }

    /**
     * Combines the same seventeen values as equals with the usual 31 multiplier. Null parts
     * contribute 0 and the Boolean contributes 1 or 0, keeping hashing consistent with equality.
     */
    override fun hashCode(): Int {
        var result = spUserId.hashCode()
        result = 31 * result + spEcoId.hashCode()
        result = 31 * result + (serviceProviderUUID?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + priority.hashCode()
        result = 31 * result + version
        result = 31 * result + (uuid?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (displayName?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (avatarPicture?.hashCode() ?: 0)
        result = 31 * result + (informationPicture?.hashCode() ?: 0)
        result = 31 * result + (communicationType?.hashCode() ?: 0)
        result = 31 * result + (user?.hashCode() ?: 0)
        result = 31 * result + (expiration?.hashCode() ?: 0)
        result = 31 * result + (if (isAllowNewMessagesByUser) 1 else 0)
        return result
    }

    /**
     * Prints one field per line after a leading newline. It omits spUserId, spEcoId and version,
     * and prints picture data in full through the nested toString methods.
     */
    override fun toString(): String {
        return buildString {
            append("\n")
            append("serviceProviderUUID = $serviceProviderUUID\n")
            append("category = $category\n")
            append("name = $name\n")
            append("priority = $priority\n")
            append("uuid = $uuid\n")
            append("type = $type\n")
            append("displayName = $displayName\n")
            append("description = $description\n")
            append("avatarPicture = $avatarPicture\n")
            append("informationPicture = $informationPicture\n")
            append("communicationType = $communicationType\n")
            append("user = $user\n")
            append("expiration = $expiration\n")
            append("isAllowNewMessagesByUser = $isAllowNewMessagesByUser\n")
        }
    }

}
