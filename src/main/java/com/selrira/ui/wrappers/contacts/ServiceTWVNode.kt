/*
 * Adapts a service version model into a provider node for display. The title, avatar, ecoId,
 * userId and secondary priority are read live from the wrapped VersionsModel, while the id, main
 * priority and open URL come from constructor values. Parent equality is tightened with the user
 * ids and serviceVersionUUID, and these same three values form the hash.
 */
package com.selrira.ui.wrappers.contacts

import com.selrira.ui.utils.extensions.getValueByDefaultLocale
import com.selrira.ui.wrappers.models.services.base.BaseServiceModel
import com.selrira.ui.wrappers.models.types.TitledModel
import com.selrira.wrapper.events.ContactMetaData
import java.util.Objects

open class ServiceTWVNode(
        private val spUserId: String,
        private val spEcoId: String,
        var serviceVersionUUID: String?,
        private var spWithServiceVersionUUID: String?,
        private var priorityTWV: Double?,
        private var openURL: String?,
        serviceProviderUUID: String,
        category: String,
        descriptionMap: Map<String, String>?,
        contactMetaData: ContactMetaData,
        contactListWrapperCollection: MutableList<ContactListWrapper>,
        private var service: BaseServiceModel.ServicesModel.VersionsModel?,
        private var name: String?
) : ServiceProviderNode(
        spUserId,
        spEcoId,
        serviceProviderUUID,
        category,
        descriptionMap, contactMetaData, contactListWrapperCollection),TitledModel {

    override val title: String get() {
        return service?.displayName?.getValueByDefaultLocale().toString()
    }

    /**
     * The secondary title is the constructor name, or empty when that is null.
     */
    override fun getTitle2(): String = name ?: ""

    override fun isEnabled(): Boolean? {
        return service?.isExpired() ?: false
    }

    override val avatar: ByteArray? get() {
        // The avatar picture is used only when it is present and non-empty. A null or zero-length
        // array falls through to the decoded information picture, and with no service the result
        // is null.
        return if(service?.avatarPicture?.avatar != null && (service?.avatarPicture?.avatar?.size!! != 0)) { //With Avatar.
           service?.avatarPicture?.avatar
        } else { //With Information Picture
            service?.informationPicture?.getDecodedData()
        }
    }

    override val ecoId: String get() {
        // Gives an empty string when the service, its user or its ecoId is missing.
        return service?.user?.ecoId ?: return ""
    }

    override val id: String get() {
       return serviceVersionUUID.toString()
    }

    /**
     * The secondary priority is the service version number, or 0 when there is no service.
     */
    override fun getPriority2(): Int {
        return service?.version ?: 0
    }

    override val priority: Double get() {
        return priorityTWV ?: 0.0
    }

    override val userId: String get() {
        return service?.user?.userId ?: ""
    }

    override fun equals(other: Any?): Boolean {
        // Uses the ServiceProviderNode checks, which read this class's avatar, priority and title
        // overrides, and also requires the ids used by hashCode to match.
        return super.equals(other) && other is ServiceTWVNode &&
                ecoId == other.ecoId && userId == other.userId &&
                serviceVersionUUID == other.serviceVersionUUID
    }

    fun getOpenUrl(): String? = openURL

    /**
     * Prints only the identifiers and the size of the list collection, not the wrapped service
     * model.
     */
    override fun toString(): String {
        return "" +
                "serviceVersionUUID = ${serviceVersionUUID}\n" +
                "spWithServiceVersionUUID = $spWithServiceVersionUUID\n" +
                "openURL = $openURL\n" +
                "serviceProviderUUID = $serviceProviderUUID\n" +
                "contactListWrapperCollection size = ${contactListWrapperCollection?.size}"
    }

    /**
     * Hashes exactly the three values that equals also requires to match, so equal nodes get equal
     * hashes.
     */
    override fun hashCode(): Int  = Objects.hash(ecoId, userId, serviceVersionUUID)

    fun getService(): BaseServiceModel.ServicesModel.VersionsModel? = service

}
