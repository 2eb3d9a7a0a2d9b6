/*
 * Turns a possibly absent ChatServiceModel into a ServiceNode, handing its version number, name,
 * priority and description to the parent and using 0 for a missing version. The getters read
 * through to the service with defaults, so a model without a service still reports version 0,
 * priority 0.0, an empty title and a null avatar. ecoId and userId are not overridden here, and
 * equals and hashCode both build on those two plus serviceVersionUUID.
 */
package com.selrira.ui.wrappers.models.services

import com.google.gson.annotations.SerializedName
import com.selrira.ui.utils.extensions.getValueByDefaultLocale
import com.selrira.ui.wrappers.contacts.ContactListWrapper
import com.selrira.ui.wrappers.contacts.ServiceNode
import com.selrira.ui.wrappers.models.types.ChatServiceModel
import com.selrira.ui.wrappers.models.types.TitledModel
import com.selrira.wrapper.events.ContactMetaData
import java.util.Objects

class Anonymous2ServiceModel(
    serviceProviderUserId: String,
    serviceProviderEcoId: String,
    @SerializedName("versions") val service: ChatServiceModel?,
    serviceVersionUUID: String?,
    category: String?,
    spWithServiceVersionUUD: String?,
    serviceProviderUUID: String,
    contactMetaData: ContactMetaData,
    contactListWrapperCollection: MutableList<ContactListWrapper>
) : ServiceNode(
    spUserId = serviceProviderUserId,
    spEcoId = serviceProviderEcoId,
    businessLogicVersion = service?.versionNumber ?: 0,
    category = category,
    name = service?.name,
    priority1 = service?.priority,
    serviceVersionUUID = serviceVersionUUID,
    spWithServiceVersionUUD = spWithServiceVersionUUD,
    serviceProviderUUID = serviceProviderUUID,
    description = service?.description,
    contactMetaData = contactMetaData,
    contactListWrapperCollection = contactListWrapperCollection
), TitledModel {

    override fun equals(other: Any?): Boolean {
        // The type check admits any ServiceNode, and the field checks run only after super.equals
        // has passed.
        return super.equals(other) && other is ServiceNode &&
                ecoId == other.ecoId && userId == other.userId &&
                serviceVersionUUID == other.serviceVersionUUID
    }

    /**
     * Returns the service's isExpired value, and false when there is no service.
     */
    override fun isEnabled(): Boolean? = service?.isExpired ?: false
    override val version: Int
        get() = service?.versionNumber ?: 0
    /**
     * Reports the version number, the same value as version, e.g. 3 for both.
     */
    override fun getPriority2(): Int = service?.versionNumber ?: 0
    override val priority: Double
        get() = service?.priority ?: 0.0
    /**
     * Prefers the title for the default locale, then the service user's userId. It is empty when
     * neither exists.
     */
    override val title: String
        get() = service?.displayName?.getValueByDefaultLocale() ?: service?.user?.userId ?: ""
    override fun getTitle2(): String = name ?: ""

    override val avatar: ByteArray? get() {
        // Prefers avatarPicture's bytes and falls back to the decoded informationPicture data;
        // null when neither is there.
        return service?.avatarPicture?.avatar ?: service?.informationPicture?.getDecodedData()
    }

    /**
     * Hashes ecoId, userId and serviceVersionUUID, which equals also compares after the parent's
     * checks, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(ecoId, userId, serviceVersionUUID)
    }
}
