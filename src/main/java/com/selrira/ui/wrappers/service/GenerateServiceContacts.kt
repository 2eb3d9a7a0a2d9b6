/*
 * Builds the service contact list for a coroutine caller by handing the provider lists and
 * per-contact service attributes to ScpContactManager.generateServicesContacts. The result is
 * stored in the shared Ref.ObjectRef rather than returned, so whoever created the Ref reads
 * serviceContacts.element after generate returns. Any earlier value there is replaced, not merged.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.models.services.base.BaseServiceModel
import com.selrira.wrapper.events.ContactMetaData
import com.selrira.wrapper.events.ListDetails
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

internal class GenerateServiceContacts(
    private val manager: ScpContactManager,
    private val serviceAttributesMap: Map<ContactMetaData, Pair<BaseServiceModel, MutableList<ListDetails>>>,
    private val serviceContacts: Ref.ObjectRef<List<BaseContactWrapper>>,
    private val serviceProviderContactsList: Map<ListDetails, List<ContactMetaData>>
) {
    /**
     * scope is passed only to logDebug.
     */
    fun generate(scope: CoroutineScope) {
        logDebug(
            scope,
            "serviceAttributesMap size ${serviceAttributesMap.size}",
            "generateServicesContactList",
            "ScpContactManager"
        )
        serviceContacts.element =
            manager.generateServicesContacts(serviceProviderContactsList, serviceAttributesMap)
        logDebug(
            scope,
            "Service contacts are all added size ${serviceContacts.element.size}",
            "generateServicesContactList",
            "ScpContactManager"
        )
    }
}
