/*
 * Models one versioned service offered by a provider, extending ServiceProviderNode with a name, a
 * service-version UUID and a nullable priority. The constructor hands spUserId and spEcoId to the
 * parent as its provider ids, then logs them next to the contact metadata ids. Identity is
 * layered: the hash is the parent's, taken from serviceProviderUUID, while equality adds the two
 * provider ids on top of the parent's field checks. The id exposed to callers is the
 * service-version UUID, not the provider UUID.
 */
package com.selrira.ui.wrappers.contacts

import com.selrira.ui.utils.extensions.logDebug
import com.selrira.wrapper.events.ContactMetaData
import java.io.Serializable

open class ServiceNode(
        /**
         * userId of the service provider
         */
        val spUserId: String,
        /**
         * ecoId of the service provider
         */
        val spEcoId:String,
        var businessLogicVersion: Int,
        var name: String?,
        var priority1: Double?,
        var serviceVersionUUID: String?,
        category: String?,
        var spWithServiceVersionUUD: String?,
        /**
         * id of the serviceProvider
         */
        serviceProviderUUID: String,
        description: Map<String, String>?,
        contactMetaData: ContactMetaData,
        contactListWrapperCollection:MutableList<ContactListWrapper>
): ServiceProviderNode(
        spUserId,
        spEcoId,
        serviceProviderUUID,
        category,
        description,
        contactMetaData,
        contactListWrapperCollection), Serializable {



    init {
        logDebug(this, "spUserId = $spUserId\n" +
                "spEcoId = $spEcoId\n" +
                "contactMetaData.ecoId = ${contactMetaData.ecoId}\n" +
                "contactMetaData.userId = ${contactMetaData.userId}\n","init", "ServiceNode")
    }

    /**
     * Reusing the parent hash keeps hashCode consistent with equals, because equal nodes have also
     * passed the parent check on serviceProviderUUID.
     */
    override fun hashCode(): Int {
        return super.hashCode()
    }


    override fun equals(other: Any?): Boolean {
        return if(other != null && other is ServiceNode) {
            // spUserId and spEcoId are the same values the parent stores as serviceProviderUserId
            // and serviceProviderEcoId, which super.equals compares as well.
            val result = (spUserId == other.spUserId && spEcoId == other.spEcoId && super.equals(other))
            logDebug(this, "\n" +
                    "result = $result" + "\n" +
                    "contact userId = ${this.userId}" + "\n" +
                    "other contact userId = ${other.userId}" + "\n" +
                    "contact spUserId = ${this.spUserId}" + "\n" +
                    "other contact spUserId = ${other.spUserId}" + "\n" +
                    "-----------------------" + "\n" +
                    "$this" + "\n" +
                    "-------------------------" + "\n" +
                    "$other", "equals", "ServiceNode")
            result
        } else {
            false
        }
    }

    /**
     * A null serviceVersionUUID yields the string "null", so every node without a version UUID
     * reports that same id.
     */
    override val id: String
        get() = serviceVersionUUID.toString()

    /**
     * A missing priority1 is reported as 0.0: priority1 = null gives a priority of 0.0, while 2.5
     * stays 2.5.
     */
    override val priority: Double get() = priority1 ?: 0.0

    /**
     * Returns an empty string instead of null when no provider UUID is set.
     */
    fun getServiceProviderUuid():String {
        return if(serviceProviderUUID != null) serviceProviderUUID!! else ""
    }

    override fun toString(): String {
        return "ServiceNode | " +
                "businessLogicVersion = $businessLogicVersion" + "\n" +
                "name = $name" + "\n" +
                "userId = $userId" + "\n" +
                "ecoId = $ecoId" + "\n" +
                "serviceProviderUserId = $serviceProviderUserId" + "\n" +
                "serviceProviderEcoId = $serviceProviderEcoId" + "\n" +
                "priority1 = $priority1" + "\n" +
                "priority = $priority" + "\n" +
                "category = $category" + "\n" +
                "spWithServiceVersionUUD = $spWithServiceVersionUUD" + "\n" +
                "serviceProviderUUID = $serviceProviderUUID" + "\n" +
                "serviceVersionUUID = $serviceVersionUUID" + "\n" +
                "description = $description" + "\n" +
                "contactList = $contactListWrapperCollection"

    }
}
