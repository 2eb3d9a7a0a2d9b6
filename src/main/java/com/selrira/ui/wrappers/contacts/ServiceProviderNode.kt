/*
 * Represents a service provider as a single-contact wrapper, keyed by serviceProviderUUID and
 * carrying a category and a map of descriptions that is read through getValueByDefaultLocale. The
 * constructor passes the contact metadata and the list wrappers to BaseSingleContactWrapper and
 * logs the provider ids against the metadata ids. Equality compares many displayed fields, while
 * the hash uses only the UUID, which equal nodes must share.
 */
package com.selrira.ui.wrappers.contacts

import com.selrira.ui.utils.extensions.getValueByDefaultLocale
import com.selrira.ui.utils.extensions.bytesEqual
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.wrapper.events.ContactMetaData
import java.io.Serializable

open class ServiceProviderNode(
        val serviceProviderUserId: String,
        val serviceProviderEcoId:String,
        var serviceProviderUUID: String?,
        var category: String?,
        var description: Map<String, String>?,
        contactMetaData: ContactMetaData,
        contactListWrapperCollection:MutableList<ContactListWrapper>
):BaseSingleContactWrapper(contactMetaData, contactListWrapperCollection), Serializable {

    init {
        logDebug(this, "serviceProviderUserId = $serviceProviderUserId\n" +
                "serviceProviderEcoId = $serviceProviderEcoId\n" +
                "contactMetaData.ecoId = ${contactMetaData.ecoId}\n" +
                "contactMetaData.userId = ${contactMetaData.userId}\n","init", "ServiceProviderNode")
    }

    /**
     * All nodes with a null UUID hash to 0, which stays consistent with equals because
     * serviceProviderUUID is one of the compared fields.
     */
    override fun hashCode(): Int {
       return serviceProviderUUID?.hashCode()?:0
    }

    override fun equals(other: Any?): Boolean {
        return if(other != null && other is ServiceProviderNode) {
            // ByteArray == compares references, so the avatar goes through bytesEqual. Avatar,
            // priority and title are read through overridable getters, so subclasses compare their
            // own values. Two null members count as equal.
            val result = (bytesEqual(avatar, other.avatar) &&
                    serviceProviderUserId == other.serviceProviderUserId &&
                    serviceProviderEcoId == other.serviceProviderEcoId &&
                    onClickUrl == other.onClickUrl &&
                    listMembership == other.listMembership &&
                    priority == other.priority &&
                    category == other.category &&
                    serviceProviderUUID == other.serviceProviderUUID &&
                    getDescription() == other.getDescription() &&
                    title == other.title &&
                    member?.firstName == other.member?.firstName &&
                    member?.lastName == other.member?.lastName)

            // Every comparison logs the full toString output of both nodes, so each equals call
            // also builds these strings.
            logDebug(this, "\n" +
                    "result = $result" + "\n" +
                    "contact userId = ${this.userId}" + "\n" +
                    "other contact userId = ${other.userId}" + "\n" +
                    "-----------------------" + "\n" +
                    "${this}" + "\n" +
                    "-------------------------" + "\n" +
                    "${other}", "equals", "ServiceProviderNode")

            result
        } else {
            false
        }
    }

    /**
     * When description is null, the chain ends in a null.toString() call, so the result is the
     * text "null" and two nodes without descriptions compare equal.
     */
    fun getDescription() = description?.getValueByDefaultLocale().toString()

    /**
     * The id is the provider UUID as text, or "null" when it is unset. Subclasses replace it with
     * their service-version UUID.
     */
    override val id: String
       get() = serviceProviderUUID.toString()

}
