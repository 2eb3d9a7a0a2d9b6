/*
 * Builds a framed, multi-line debug dump of contact metadata: the ids, the icon's size (0 when
 * there is none), user identifiers that depend on whether the app config enables multiple tenants,
 * and a display name. A null receiver yields an empty string rather than null.
 */
package com.selrira.ui.utils.extensions

import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.wrapper.events.ContactMetaData

@Suppress("unused")
internal fun ContactMetaData?.toDebugString(): String? {
    var contactMetaData = ""

    this?.let {
        contactMetaData = "\n" +
                "+======================+\n" +
                "-> ecoId = [" + it.ecoId + "]\n" +
                "-> userId = [" + it.userId + "]\n" +
                "-> conversationId = [" + it.conversationId + "]\n" +
                "-> displayIcon = [" + (it.displayIcon?.size ?: 0) + "]\n" +
                "-> userIdentifier = [" + if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled) {
                                                // With multiple tenants enabled, the identifier
                                                // pairs ecoId with userId; otherwise an empty string
                                                // takes the place of ecoId.
                                                KsUserIdentifier(it.ecoId, it.userId)
                                            } else {
                                                KsUserIdentifier("", it.userId)
                                            } + "]\n" +
                "-> realUserIdentifier = [" + if (!KsAppConfigManager.getInstance().isMultipleTenantsEnabled) {
                                                // With multiple tenants disabled, the configured
                                                // default ecoId is paired with the userId property
                                                // of an identifier built with an empty ecoId.
                                                KsUserIdentifier(KsAppConfigManager.getInstance().defaultEcoId, if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled) {
                                                    KsUserIdentifier(it.ecoId, it.userId).userId } else {
                                                    KsUserIdentifier("", it.userId).userId })
                                            } else {
                                                // When multiple tenants are enabled, this prints the
                                                // same identifier as userIdentifier.
                                                if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled) {
                                                    KsUserIdentifier(it.ecoId, it.userId) } else {
                                                    KsUserIdentifier("", it.userId) }
                                            } + "]\n" +
                "-> full name = [" + run {
                                            var fullName : String? = null

                                            // A full name is used only when both first and last
                                            // names are non-empty, so "Ann" with no last name
                                            // drops through to the fallback.
                                            it.member?.let{ member ->
                                                if (member.firstName.isNotNullOrEmpty() && member.lastName.isNotNullOrEmpty()) {
                                                    fullName =  "${it.member?.firstName } ${it.member?.lastName }".trim()
                                                }
                                            }

                                            // The fallback is the userId of an identifier built
                                            // the same way as userIdentifier.
                                            fullName ?: (if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled) {
                                                KsUserIdentifier(it.ecoId, it.userId)
                                            } else {
                                                KsUserIdentifier("", it.userId)
                                            }).userId
                                        } + "]\n" +
                "+======================+"
    }

    return contactMetaData
}
