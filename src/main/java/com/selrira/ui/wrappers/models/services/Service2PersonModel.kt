/*
 * Builds a ServiceNode from a non-null ChatServiceModel, forwarding its version number, name,
 * priority and description to the parent constructor. userId and ecoId come from the service's
 * user rather than from the service provider ids handed to the parent, with empty strings when
 * there is no user. Equality adds ecoId, userId and serviceVersionUUID to the parent's check and
 * hashCode hashes the same three, while the other getters read the service anew on each call.
 */
package com.selrira.ui.wrappers.models.services

import com.google.gson.annotations.SerializedName
import com.selrira.ui.wrappers.contacts.ContactListWrapper
import com.selrira.ui.wrappers.contacts.ServiceNode
import com.selrira.ui.wrappers.models.types.ChatServiceModel
import com.selrira.ui.wrappers.models.types.TitledModel
import com.selrira.wrapper.events.ContactMetaData
import java.util.Objects

class Service2PersonModel(
    serviceProviderUserId: String,
    serviceProviderEcoId: String,
    @SerializedName("versions") val service: ChatServiceModel,
    serviceVersionUUID: String,
    category: String,
    spWithServiceVersionUUID: String,
    serviceProviderUUID: String,
    contactMetaData: ContactMetaData,
    contactListWrapperCollection: MutableList<ContactListWrapper>
) : ServiceNode(
    spUserId = serviceProviderUserId,
    spEcoId = serviceProviderEcoId,
    businessLogicVersion = service.versionNumber,
    name = service.name,
    priority1 = service.priority,
    serviceVersionUUID = serviceVersionUUID,
    spWithServiceVersionUUD = spWithServiceVersionUUID,
    serviceProviderUUID = serviceProviderUUID,
    category = category,
    description = service.description,
    contactMetaData = contactMetaData,
    contactListWrapperCollection = contactListWrapperCollection
), TitledModel {

    override fun equals(other: Any?): Boolean {
        return super.equals(other) && other is ServiceNode &&
                ecoId == other.ecoId && userId == other.userId &&
                serviceVersionUUID == other.serviceVersionUUID
    }

    override fun isEnabled(): Boolean? = service?.isExpired ?: false
    override val userId: String
        get() = service.user?.userId ?: ""
    override val ecoId: String
        get() = service.user?.ecoId ?: ""
    override val version: Int
        get() = service.versionNumber
    /**
     * Reports the version number, so it always matches version, e.g. 2 and 2.
     */
    override fun getPriority2(): Int = service.versionNumber
    override val priority: Double
        get() = service.priority ?: 0.0
    override val title: String
        get() = service.displayLabel
    override fun getTitle2(): String = name ?: ""

    override val avatar: ByteArray? get() {
        // Uses avatarPicture's bytes first and the decoded informationPicture data second, giving
        // null when neither exists.
        return service.avatarPicture?.avatar ?: service.informationPicture?.getDecodedData()
    }

    override fun hashCode(): Int {
        // This hash must stay consistent with equals, which also matches ecoId, userId and
        // serviceVersionUUID after the parent's checks.
        return Objects.hash(ecoId, userId, serviceVersionUUID)
    }
}
