/*
 * Base for contact info screens that loads one contact and hands it to subclass hooks. A subclass
 * sets ecoId and userId, and optionally the service UUID, then calls getContactDetails. That
 * method reuses the logged-in user when both ids match it, and otherwise asks ScpContactManager
 * asynchronously. Each loaded contact goes through triggerCallbacksWithContact: onContactReady
 * runs first, then an optional details event and an optional filtered contact list, chosen by the
 * two should* switches. The activity observes ScpContactManager from onCreate to onDestroy, and
 * dispatch reloads the contact when a contact or list change arrives.
 */
package com.selrira.ui.screen.contacts.info.single

import android.os.Bundle
import android.view.MenuItem
import com.selrira.ui.api.ast.callbacks.ContactListener
import com.selrira.ui.api.ast.requests.ContactEditRequest
import com.selrira.ui.api.ast.requests.ContactMetaDataEvent
import com.selrira.ui.api.ast.requests.ContactRemoveRequest
import com.selrira.ui.api.ast.requests.ContactsAddEvent
import com.selrira.ui.api.ast.requests.ContactsRemoveEvent
import com.selrira.ui.api.ast.requests.ListDetailsDelete
import com.selrira.ui.api.ast.requests.ListDetailsEvent
import com.selrira.ui.api.ast.requests.ListDetailsQuery
import com.selrira.ui.api.ast.requests.ListDetailsUpdate
import com.selrira.ui.api.proxy.AbstractService
import com.selrira.ui.api.proxy.ServiceArgument
import com.selrira.ui.api.proxy.ServiceDispatcher
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.utils.extensions.asyncIO
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.BaseSingleContactWrapper
import com.selrira.ui.wrappers.contacts.ContactListWrapper
import com.selrira.ui.wrappers.service.ScpContactManager
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.ContactData
import com.selrira.wrapper.events.ContactMetaData
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.GetContactDetailsEvent
import com.selrira.wrapper.events.GetContactDetailsResultEvent
import com.selrira.wrapper.events.Member

abstract class KsContactBaseInfoActivity : BaseActivity(), ServiceDispatcher {
    /**
     * Passed unchanged to the contact lookup; stays null unless setServiceUUID is called.
     */
    private var serviceUUID: String? = null
    private var ecoId: String? = null
    private  var userId: String? = null

    /**
     * Shows progress, then sends a GetContactDetailsEvent through asyncIO and waits for its
     * result. Only a GetContactDetailsResultEvent whose userId and ecoId both match the requested
     * contact reaches onContactDetails. Any other outcome shows an error and finishes the screen.
     * A null contact fails the same way without sending anything.
     */
    private fun requestContactDetails(baseContactWrapper: BaseContactWrapper?) {
        logTrace(
            "Called with $baseContactWrapper",
            "requestContactDetails",
            "KsContactBaseInfoActivity [-] requestContactDetails"
        )
        baseContactWrapper?.let { contactWrapper->
            showProgress()
            asyncIO {
                KsEventHandlerStack.getInstance().sendEvent(
                    GetContactDetailsEvent(
                        ContactMetaData(
                            contactWrapper.userId ,
                            contactWrapper.ecoId ,
                            contactWrapper.conversationId ,
                            byteArrayOf() , Member("", "", "", "" ,"" , true)
                        )
                    )
                ).then(object : EventResultHandler {
                    override fun handle(event: EventFrameworkEvent) {
                        // Other event types hide the progress indicator, show an error and close
                        // the screen.
                        if (event is GetContactDetailsResultEvent) {
                            val contactDetails = event.contactDetails
                            logDebug("Received EventResultHandler with > $contactDetails", "requestContactDetails | handle", "KsContactBaseInfoActivity")
                            // Both ids must match. A result with the same userId but a different
                            // ecoId counts as a mismatch.
                            if (contactDetails.userId == contactWrapper.userId &&
                                contactDetails.ecoId == contactWrapper.ecoId) {
                                logDebug(
                                    "GetContactDetailsResultEvent received for the contact : ($contactDetails)",
                                    "requestContactDetails | handle",
                                    "KsContactBaseInfoActivity [-] requestContactDetails [-] handle"
                                )
                                onContactDetails(contactDetails)
                                hideProgress()
                            } else {
                                showGenericError()
                                finish()
                            }
                        } else {
                            hideProgress()
                            showGenericError()
                            finish()
                        }
                    }
                })
            }
        } ?: kotlin.run {
            logError(
                "current baseContactWrapper was null",
                "requestContactDetails", "KsContactBaseInfoActivity"
            )
            showGenericError()
            finish()
        }
    }

    /**
     * When true, triggerCallbacksWithContact casts the contact to BaseSingleContactWrapper, so
     * only screens for single contacts may return true.
     */
    abstract fun shouldFilterMembership(): Boolean

    /**
     * When true, each loaded contact also triggers a GetContactDetailsEvent, and a matching result
     * reaches onContactDetails.
     */
    abstract fun shouldRequestContactDetails(): Boolean

    /**
     * Called on every load. The argument is null when the ScpContactManager lookup fails.
     */
    abstract fun onContactReady(baseContactWrapper: BaseContactWrapper?)

    abstract fun onContactListLoaded(listDetails: List<ContactListWrapper>)

    abstract fun onContactDetails(contactData: ContactData)

    /**
     * Called from the asynchronous event result handler as well as from the UI code.
     */
    abstract override fun hideProgress()

    abstract override fun showProgress()

        /**
         * onContactReady always runs first, so the subclass holds the contact before the details
         * request or the list callback. For example, a collection with categories "contact",
         * "group" and "contact" passes only the two "contact" entries to onContactListLoaded. A
         * null collection skips that callback.
         */
        private fun triggerCallbacksWithContact(baseContactWrapper: BaseContactWrapper?) {
        logDebug(
            "Contact received $baseContactWrapper\n" +
                    "shouldFilterMembership = ${shouldFilterMembership()}" +
                    "\nshouldRequestContactDetails = [${shouldRequestContactDetails()}]",
            "triggerCallbacksWithContact",
            "KsContactBaseInfoActivity"
        )

        onContactReady(baseContactWrapper)


        if (shouldRequestContactDetails()) {
            requestContactDetails(baseContactWrapper)
        }

        if (shouldFilterMembership()) {
            val contactListCategoryContacts =
                (baseContactWrapper as BaseSingleContactWrapper).contactListWrapperCollection?.filter { wrapper ->
                    wrapper.listDetails.category == "contact"
                }?.toList()
            contactListCategoryContacts?.let { onContactListLoaded(it) }
        }
    }

    /**
     * Reloads on any of the listed contact and list events, but only once both ids are set; other
     * update types are ignored. Ids that are set but blank pass this check and then only log an
     * error in getContactDetails.
     */
    override fun dispatch(service: AbstractService, update: ServiceArgument) {
        logDebug("Called update = ${update::class.simpleName ?: ""}", "update", "KsContactBaseInfoActivity")
        when (update) {
            is ContactMetaDataEvent, is ContactsAddEvent,
            is ContactsRemoveEvent, is ListDetailsUpdate,
            is ListDetailsEvent,
            is ContactEditRequest, is ListDetailsDelete,
            is ContactRemoveRequest, is ListDetailsQuery -> {
                if (ecoId != null && userId != null ) {
                    getContactDetails()
                }
            }
        }
    }

    open fun getContactDetails() {
        logDebug(
            "Called ecoId = $ecoId, userId = $userId serviceUUID = $serviceUUID",
            "getContactDetails",
            "KsContactBaseInfoActivity"
        )
        // Blank or null ids stop here, so the !! below only sees values that passed this check.
        if (ecoId.isNullOrBlank().not() && userId.isNullOrBlank().not()) {
            // A match on both ids reuses the logged-in user and returns early, skipping the
            // ScpContactManager lookup.
            ContactDataHandler.getInstance().getLoggedInUser()?.also { loggedInUserWrapper ->
                if (loggedInUserWrapper.ecoId == ecoId && loggedInUserWrapper.userId == userId) {
                    logDebug(
                        "LoggedInContact details are matched with existing data, reusing the existing logged in contact data",
                        "getContactDetails",
                        "KsContactBaseInfoActivity"
                    )
                    triggerCallbacksWithContact(loggedInUserWrapper)
                    return
                }
            }
            ScpContactManager.getInstance().getContactByIdAndTagAsync(ecoId!!, userId!!, serviceUUID,
                object: ContactListener {
                    override fun onContact(contact: BaseContactWrapper) {
                        logDebug("Called", "getContactDetails | call", "KsContactBaseInfoActivity")
                        triggerCallbacksWithContact(contact)
                    }

                    // A failed lookup reaches the subclass only as onContactReady(null). No
                    // details request or list callback follows.
                    override fun onError(errorType: ErrorType?, errorDescription: String, errorCode: Int) {
                        logWarning(
                            "errorType = [ $errorType], errorDescription = [$errorDescription], " +
                                    "errorCode = [$errorCode]", "getContactDetails | onFailure",
                            "KsContactBaseInfoActivity")
                        onContactReady(null)
                    }

                })
        } else {
            logError(
                "ecoId = [$ecoId] or userId = [$userId] was null ",
                "getContactDetails",
                "KsContactBaseInfoActivity"
            )
        }
    }


    fun setEcoId(ecoId: String) {
        this.ecoId = ecoId
    }

    /**
     * Calls finish after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    fun setServiceUUID(serviceVersionUUID: String) {
        this.serviceUUID = serviceVersionUUID
    }

    /**
     * Registering here and unregistering in onDestroy keeps dispatch calls within this activity's
     * lifetime.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScpContactManager.getInstance().addObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ScpContactManager.getInstance().removeObserver(this)
    }

    /**
     * The home button is routed through onBackPressed, and the result of super is still returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    fun setUserId(userId: String) {
        this.userId = userId
    }
}
