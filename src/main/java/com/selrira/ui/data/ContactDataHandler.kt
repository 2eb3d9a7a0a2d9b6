package com.selrira.ui.data

import com.selrira.ui.api.ast.callbacks.ContactMetaDataListener
import com.selrira.ui.api.ast.requests.ContactMetaDataEvent
import com.selrira.ui.api.proxy.AbstractService
import com.selrira.ui.api.proxy.ServiceArgument
import com.selrira.ui.api.proxy.ServiceDispatcher
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.data.repository.ContactDataRepository
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.ui.lazy.SynchronizedLazy
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.utils.extensions.toDebugString
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.PersonContactWrapper
import com.selrira.ui.wrappers.service.ScpContactManager
import com.selrira.wrapper.events.ContactIdentifier
import com.selrira.wrapper.events.ContactMetaData
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.GetInformationEvent
import com.selrira.wrapper.events.GetInformationResultEvent

/**
 * Receives contact updates from ScpContactManager and holds the logged in user, chat contacts and
 * activated users in one shared instance.
 */
class ContactDataHandler : ServiceDispatcher {

    /**
     * Represents the information of the logged in user details
     */
    private var loggedInUser: PersonContactWrapper? = null

    /**
     * Represents the information of the current chat.
     */
    var currentContact: BaseContactWrapper? = null

    var secondaryContact: BaseContactWrapper? = null

    /**
     * Only one action is kept; setting another replaces it. Invoked with the new wrapper each time
     * contact data is applied.
     */
    private var loggedInUserAction: ((personWrapper: PersonContactWrapper) -> Unit)? = null

    /**
     * Represents the list of selected contacts.
     */
    private var selectedContacts: MutableList<BaseContactWrapper> = arrayListOf()

    /**
     * Contains the list of the already activated users. it will be cleaned and resetted every time when the application is restarted.
     */
    val activatedUsers: MutableList<KsUserIdentifier> = mutableListOf()

    init {
        logDebug("ScpContactManager observer added", "init", "ContactDataHandler")
        // Registering here means dispatch receives ScpContactManager updates for as long as this
        // instance lives.
        ScpContactManager.getInstance().addObserver(this)
    }

    /**
     * Once called, marks the given user as a user that was "already activated" on this device.
     */
    fun addActivatedUser(userIdentifier: KsUserIdentifier?) {
        // A null identifier is only logged. Duplicates are matched by equality and not added
        // again.
        userIdentifier?.let {
            val user = activatedUsers.firstOrNull { it == userIdentifier }
            if (user == null) {
                logDebug("[$userIdentifier] will be added into the list of activated users", "addActivatedUserFromList", "ContactDataHandler")
                activatedUsers.add(userIdentifier)
            } else {
                logWarning("[$user] was already in the list of activated users!", "addActivatedUserFromList", "ContactDataHandler")
            }
        } ?: logWarning("userIdentifier was null", "addActivatedUserFromList", "ContactDataHandler")
    }

    /**
     * Resets the stored logged in user information.
     */
    fun clearLoggedInUser() {
        loggedInUser = null
    }

    /**
     * Resets the stored current chat information.
     */
    fun clearCurrentContact() {
        currentContact = null
    }

    fun getSelectedContactIdentifiers(): List<ContactIdentifier> {
        // Builds a new list, so later changes to selectedContacts do not affect the returned
        // identifiers.
        return selectedContacts.map {
            ContactIdentifier(it.ecoId, it.userId)
        }.toList()
    }

    /**
     * Collects the returns the list stored selected contacts.
     */
    fun getSelectedContacts(includeLoggedInUser: Boolean = false): MutableList<BaseContactWrapper> {
        // With the flag set, a copy of the stored list with the logged in user appended is
        // returned; the stored list is left as it is.
        if (includeLoggedInUser) {
            loggedInUser?.let {
                logDebug("Adding own contact to selectedContacts list = [$it]", "getSelectedContacts", "ContactDataHandler")
                return (selectedContacts + it).toMutableList()
            }
        }
        // Otherwise the stored list itself is returned, not a copy.
        return selectedContacts
    }

    /**
     * Will be called when the application needs the logged in user information.
     * Stored [loggedInUser] object will be reloaded if it is already null.
     */
    fun getLoggedInUser(): PersonContactWrapper {
        if (loggedInUser == null) {
            logDebug("loggedInUser was null , getting contact details via information event.", "getLoggedInUser", "ContactDataHandler")
            // May still be null when the information event reports no logged in user; the !! below
            // then throws.
            loggedInUser = fetchLoggedInUserFromEvent()
        }
        logDebug("Returning contact details [${loggedInUser!!.title}]\n[${loggedInUser!!.ecoId}]\n[${loggedInUser!!.userId}]", "getLoggedInUser", "ContactDataHandler")
        return loggedInUser as PersonContactWrapper
    }

    /**
     * Removes the given user from the activated users and gives the return result in it's given lambda.
     */
    fun removeActivatedUser(userIdentifier: KsUserIdentifier?, resultAction: ((Boolean) -> Unit)? = null) {
        // resultAction gets true only when an equal identifier was found and removed, and false
        // for null or absent identifiers.
        userIdentifier?.let {
            val user = activatedUsers.firstOrNull { it == userIdentifier }
            if (user != null) {
                logDebug("[$user] will be removed from the list of activated users", "removeActivatedUserFromList", "ContactDataHandler")
                activatedUsers.remove(user)
                resultAction?.invoke(true)
            } else {
                logWarning("[$userIdentifier] was not in the list of activated users!", "removeActivatedUserFromList", "ContactDataHandler")
                resultAction?.invoke(false)
            }
        } ?: logWarning("userIdentifier was null", "removeActivatedUserFromList", "ContactDataHandler").also {
            resultAction?.invoke(false)
        }
    }

    /**
     * Replaces the given list to the stored [activatedUsers]
     */
    fun setActivatedUsers(activatedUserIdentifiersList: List<KsUserIdentifier>) {
        logDebug("Activated users = [${activatedUserIdentifiersList.joinToString()}], count = [${activatedUserIdentifiersList.size}]", "setActivatedUsersList", "ContactDataHandler")
        // Contents are replaced in place, so references already held to activatedUsers see the new
        // entries.
        activatedUsers.clear()
        activatedUsers.addAll(activatedUserIdentifiersList)
    }

    /**
     * Loads the contact data of the given logged in user.
     */
    fun setLoggedInUser(userIdentifier: KsUserIdentifier?) {
        logDebug("Called with userIdentifier = [$userIdentifier]", "setLoggedInUser", "ContactDataHandler")
        loadLoggedInUserData(userIdentifier)
    }

    /**
     * Sets the action that is invoked whenever the logged in user details are applied.
     */
    fun setLoggedInUserAction(action: (PersonContactWrapper) -> Unit) {
        loggedInUserAction = action
    }

    /**
     * Replaces the given list to the stored [selectedContacts]
     */
    fun setSelectedContacts(selectedContacts: MutableList<BaseContactWrapper>) {
        // Keeps the caller's list itself, so later changes made by the caller show here.
        this.selectedContacts = selectedContacts
    }

    override fun dispatch(abstractService: AbstractService, update: ServiceArgument) {
        if (update is ContactMetaDataEvent) {
            val changedContactMetaData = update.contact
            logDebug("UserIsModifiedUpdate on [${changedContactMetaData.ecoId}-${changedContactMetaData.userId}]", "update", "ContactDataHandler")

            // Updates are applied only when a logged in user is loaded and both ecoId and userId
            // match; changes to other contacts are ignored.
            loggedInUser?.let {
                if (changedContactMetaData.ecoId == it.ecoId
                        && changedContactMetaData.userId == it.userId) {

                    logDebug("Current contact = [$loggedInUser] details will be changed as [$changedContactMetaData]", "update", "ContactDataHandler")

                    applyContactMetaData(changedContactMetaData)

                }
            }
        } else {
            // Any other update type is only logged.
            logError("Unexpected type of update $update", "update", "ContactDataHandler")
        }

    }

    private fun applyContactMetaData(contactMetaData: ContactMetaData) {
        // loggedInUser is replaced before the activated users list, the cache and the callback are
        // touched, so loggedInUserAction sees the new data.
        loggedInUser = PersonContactWrapper(
                contactMetaData = contactMetaData,
                lists = arrayListOf())

        /*
            activatedUsers will contain the ecoId only when multiple tenants are enabled,
            otherwise the ecoId of the userIdentifier is empty
         */
        contactMetaData.run {
            KsUserIdentifier(
                    _tenantId = if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled) {
                        ecoId
                    } else {
                        ""
                    },
                    _userId = userId)
        }.also {
            addActivatedUser(it)
        }

        /*
            logged in user's details will be added to cache.
         */
        ContactDataRepository().apply {
            // Cached before loggedInUserAction runs, so the action can rely on the stored copy.
            saveLoggedInContactData(contactMetaData)
        }.also {
            loggedInUser?.let {
                logDebug("Contact found as = [$contactMetaData]\n\n" +
                        "loggedInUser will be [${it.ecoId}-${it.userId}=${it.title}]", "getLoggedInUserData | call", "ContactDataHandler")

                loggedInUserAction?.invoke(it)

            } ?: logWarning("Contact was null", "getLoggedInUserData | call", "ContactDataHandler")
        }
    }

    private fun loadLoggedInUserData(userIdentifier: KsUserIdentifier?) {
        logDebug("Called for userIdentifier = [$userIdentifier]", "getLoggedInUserData", "ContactDataHandler")
        userIdentifier?.let {
            logDebug("Searching user [$userIdentifier]", "getLoggedInUserData", "ContactDataHandler")
            // The cache is tried first; only when it has no entry is the contact list queried
            // asynchronously.
            ContactDataRepository().getLoggedInContactData(it) { contactMetaData ->
                contactMetaData?.also {
                    logDebug("Got contact as [${contactMetaData.toDebugString()}]", "getLoggedInUserData", "ContactDataHandler")
                    applyContactMetaData(contactMetaData)
                } ?: run {
                    logDebug("User is not found in database, it will be searched in contact list...", "getLoggedInUserData", "ContactDataHandler")
                    ScpContactManager.getInstance().getContactMetaDataAsync(
                            userIdentifier = userIdentifier,
                            callback = object : ContactMetaDataListener {
                                override fun onContactMetaData(contactMetaData: ContactMetaData) {
                                    logDebug("Got contact as ${contactMetaData.toDebugString()}", "getLoggedInUserData | getContactMetaDataAsync | call", "ContactDataHandler")
                                    applyContactMetaData(contactMetaData)
                                }

                                // On error loggedInUser stays unchanged and loggedInUserAction is
                                // not called.
                                override fun onError(errorType: ErrorType?, errorDescription: String, errorCode: Int) {
                                    logError("errorType = [$errorType], errorDescription = [$errorDescription], errorCode = [$errorCode]", "getLoggedInUserData | onFailure", "ContactDataHandler")
                                }
                            })
                }
            }
        } ?: logError("userIdentifier was null", "getLoggedInUserData", "ContactDataHandler")
    }

    private fun fetchLoggedInUserFromEvent(): PersonContactWrapper? {
        logDebug("Called", "getLoggedInUserWithInformationEvent", "ContactDataHandler")
        // The cast throws if the result is not a GetInformationResultEvent.
        val informationEventResult = KsEventHandlerStack.getInstance().sendEvent(GetInformationEvent()).get() as GetInformationResultEvent

        return if (informationEventResult.loggedInUserIdentifier != null) {
            // Only userId and tenantId are known here, so this wrapper is partial until
            // loadLoggedInUserData applies full data and replaces loggedInUser.
            val loggedInUser = ContactMetaData(
                    informationEventResult.loggedInUserIdentifier.userId,
                    informationEventResult.loggedInUserIdentifier.tenantId,
                    "",
                    null,
                    null)
            logDebug("Result found: [${loggedInUser.toDebugString()}]", "getLoggedInUserWithInformationEvent", "ContactDataHandler")
            loadLoggedInUserData(KsUserIdentifier(userIdentifier = informationEventResult.loggedInUserIdentifier))
            PersonContactWrapper(contactMetaData = loggedInUser, lists = arrayListOf())
        } else {
            null
        }
    }

    /**
     * Shared instance created through SynchronizedLazy from the no-argument constructor.
     */
    companion object : SynchronizedLazy<ContactDataHandler>(::ContactDataHandler)
}
