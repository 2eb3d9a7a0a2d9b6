/*
 * Keeps one in-memory cache of wrapped contacts (persons, groups and service nodes derived from
 * service providers) and keeps it in step with contact, list and service-attribute events from the
 * event framework. Loading goes getContactList → getAllContacts, which returns the cache or runs
 * getAllContactsTask. That task loads the logged-in user, person contacts and service-provider
 * lists concurrently, turns the providers into service nodes through generateServicesContactList
 * and wrapSPContactMetaData, then stores the result and refreshes conversations. handleEvent
 * patches the cache through the @Synchronized process* methods before update publishes UI events
 * and re-fetches conversations. Lookups read the cache or query the event framework directly.
 */
package com.selrira.ui.wrappers.service

import com.google.gson.Gson
import com.selrira.ui.api.ast.callbacks.ContactListener
import com.selrira.ui.api.ast.callbacks.ContactMetaDataListener
import com.selrira.ui.api.ast.callbacks.ContactsListener
import com.selrira.ui.api.ast.callbacks.ConversationsListener
import com.selrira.ui.api.ast.requests.ContactMetaDataEvent
import com.selrira.ui.api.ast.requests.EcoUserJoin
import com.selrira.ui.api.ast.requests.EcoUserLeave
import com.selrira.ui.api.ast.requests.ContactAddRequest
import com.selrira.ui.api.ast.requests.ContactEditRequest
import com.selrira.ui.api.ast.requests.ContactSendRequest
import com.selrira.ui.api.ast.requests.ContactRemoveRequest
import com.selrira.ui.api.ast.requests.ContactsAddEvent
import com.selrira.ui.api.ast.requests.ContactsRemoveEvent
import com.selrira.ui.api.ast.requests.ListDetailsUpdate
import com.selrira.ui.api.ast.requests.ListDetailsDelete
import com.selrira.ui.api.ast.requests.ListDetailsQuery
import com.selrira.ui.api.ast.requests.ListDetailsEvent
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.utils.extensions.toDebugString
import com.selrira.ui.utils.extensions.asyncIO
import com.selrira.ui.utils.extensions.launchDefault
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.utils.extensions.emptyContactMetaData
import com.selrira.ui.contacts.ContactsCallback
import com.selrira.ui.contacts.ContactsFilter
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.BaseSingleContactWrapper
import com.selrira.ui.wrappers.contacts.ContactListWrapper
import com.selrira.ui.wrappers.contacts.GroupContactWrapper
import com.selrira.ui.wrappers.contacts.PersonContactWrapper
import com.selrira.ui.wrappers.contacts.ServiceContactWrapper
import com.selrira.ui.wrappers.contacts.ServiceNode
import com.selrira.ui.wrappers.contacts.ServiceProviderNode
import com.selrira.ui.wrappers.contacts.ServiceTWVNode
import com.selrira.ui.wrappers.conversations.ConversationWrapperInterface
import com.selrira.ui.wrappers.models.services.Anonymous2ServiceModel
import com.selrira.ui.wrappers.models.services.Person2ServiceModel
import com.selrira.ui.wrappers.models.services.Service2PersonModel
import com.selrira.ui.wrappers.models.services.base.BaseServiceModel
import com.selrira.ui.wrappers.models.types.ChatServiceModel
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.ContactAffiliationsAddEvent
import com.selrira.wrapper.events.ContactAffiliationsRemoveEvent
import com.selrira.wrapper.events.ContactMetaData
import com.selrira.wrapper.events.ContactMetaDataUpdateEvent
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.GetContactByIdEvent
import com.selrira.wrapper.events.GetContactByIdResultEvent
import com.selrira.wrapper.events.GetServiceAttributesEvent
import com.selrira.wrapper.events.GetServiceAttributesResultEvent
import com.selrira.wrapper.events.ListDetails
import com.selrira.wrapper.events.ListUpdateEvent
import com.selrira.wrapper.events.ServiceAttributesModifiedEvent
import com.selrira.wrapper.events.ServiceAttributesRemovedEvent
import com.selrira.wrapper.events.UserType

import com.selrira.wrapper.events.GetContactListFilteredEvent
import com.selrira.wrapper.events.GetContactListFilteredResultEvent
import java.util.BitSet
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking

internal class ScpContactManager : ScpManager("ScpContactManager") {

    companion object {

        /**
         * Lazily created singleton slot; getInstance fills it on first use and every later call
         * returns the same object.
         */
        private var instance: ScpContactManager? = null

        @JvmStatic
        fun getInstance(): ScpContactManager {
            if (instance == null) {
                instance = ScpContactManager()
            }
            return instance!!
        }

        /**
         * Chooses the wrapper from member.userType. "person" gives a PersonContactWrapper and
         * "service" gives a ServiceContactWrapper, both carrying the given list memberships. Any
         * other type, including "serviceProvider", is logged and yields null. Callers either skip
         * a null result or keep the previous wrapper. The default memberships list is a fresh
         * empty one on each call, so wrappers never share it by accident.
         */
        fun wrapContact(
                contactMetaData: ContactMetaData,
                contactListWrapper: MutableList<ContactListWrapper> = mutableListOf()
        ): BaseSingleContactWrapper? {
            logTrace("ContactMetaData \n" + "userId = ${contactMetaData.userId}\n" + "conversationId = ${contactMetaData.conversationId}\n" + "ecoId = ${contactMetaData.ecoId}\n" + "member.firstName = ${contactMetaData.member.firstName}\n" + "member.lastName = ${contactMetaData.member.lastName}\n" + "member.userType = ${contactMetaData.member.userType} \n" + "ContactListWrapper = $contactListWrapper" + " \n------------------------------------------------------------------------\n",
                    "on ScpContactManager [-] wrap")
            // Only InstantiationException is caught here; any other exception from a wrapper
            // constructor reaches the caller.
            try {
                if ("person" == contactMetaData.member.userType) {
                    return PersonContactWrapper(contactMetaData, contactListWrapper)
                }
                if ("service" == contactMetaData.member.userType) {
                    return ServiceContactWrapper(contactMetaData, contactListWrapper)
                }
                logWarning("ContactData doesn't belong to either of [person, service]\n")
            } catch (e: InstantiationException) {
                logError(e.message, "[-] ScpContactManager [-] wrap", e.message)
            }

            return null
        }

        /**
         * Wraps a list description for use as a contact's membership entry. It returns null only
         * when the constructor throws InstantiationException, so callers must cope with a missing
         * membership.
         */
        fun wrapListDetails(listDetails: ListDetails): ContactListWrapper? {
            var clw: ContactListWrapper? = null
            try {
                clw = ContactListWrapper(listDetails)
            } catch (e: InstantiationException) {
                logError(e.message, "[-] ScpContactManager [-] wrap", e.message)
            }
            return clw
        }
    }

    /**
     * Runs for each subscribed event type. Remote changes and list or metadata updates are first
     * applied to the cache through processContactEvent, then passed to update with getContacts =
     * false, so only conversations are re-fetched. Changes to the user's own affiliations and to
     * service attributes skip the cache patch and use getContacts = true. That forces a full
     * contact reload (forceUpdateCache = true) before conversations are refreshed.
     */
    override fun handleEvent(event: EventFrameworkEvent) {
        logDebug("Event received from master controller : $event", "processEventFromMasterControllerQueued", "ScpContactManager")

        when (event) {
            is ContactMetaDataUpdateEvent -> {
                processContactEvent(event)
                // The metadata event is republished with the same lists and contact after the
                // cache has been patched, so listeners read the updated wrappers.
                update(getContacts = false, getContactsAction = {
                    publishEvent(ContactMetaDataEvent(event.lists, event.contact))
                })
            }
            is ContactAffiliationsAddEvent -> {
                // For the user's own affiliation changes, the action is chosen by list category;
                // for any category other than "chat" or "contact" it stays null and update only
                // refreshes.
                if (UserType.OWN == event.userType) {
                    var getContactsAction: (() -> Unit)? = null
                    val listDetails = event.listDetails

                    when {
                        "chat" == listDetails.category -> getContactsAction = {
                            publishEvent(ContactsAddEvent(event.listDetails, event.contacts))
                        }
                        "contact" == listDetails.category -> getContactsAction = {
                            publishEvent(ContactsRemoveEvent(event.listDetails, event.contacts))
                        }
                    }
                    update(getContacts = true, getContactsAction = getContactsAction)
                } else if (UserType.REMOTE == event.userType) {
                    // Patches the cache first, so the request published from update describes an
                    // already-applied change.
                    processContactEvent(event)
                    var getContactsAction: (() -> Unit)? = null
                    val listDetails = event.listDetails

                    when {
                        "chat" == listDetails.category -> getContactsAction = {
                            publishEvent(ContactAddRequest(event.listDetails, event.contacts))
                        }
                        "contact" == listDetails.category -> getContactsAction = {
                            publishEvent(ContactEditRequest(event.listDetails, event.contacts))
                        }
                    }
                    update(getContacts = false, getContactsAction = getContactsAction)
                }
            }
            is ContactAffiliationsRemoveEvent -> {
                // Same shape as the add branch: OWN triggers a full reload, REMOTE patches the
                // cache and only re-fetches conversations.
                if (UserType.OWN == event.userType) {
                    var getContactsAction: (() -> Unit)? = null
                    val listDetails = event.listDetails

                    when {
                        "chat" == listDetails.category -> getContactsAction = {
                            publishEvent(ListDetailsUpdate(event.listDetails))
                        }
                        "contact" == listDetails.category -> getContactsAction = {
                            publishEvent(ListDetailsDelete(event.listDetails))
                        }
                    }
                    update(getContacts = true, getContactsAction = getContactsAction)
                } else if (UserType.REMOTE == event.userType) {
                    // The cache patch removes list memberships or group members before the request
                    // is published.
                    processContactEvent(event)
                    var getContactsAction: (() -> Unit)? = null
                    val listDetails = event.listDetails

                    when {
                        "chat" == listDetails.category -> getContactsAction = {
                            publishEvent(ContactSendRequest(event.listDetails, event.contacts))
                        }
                        "contact" == listDetails.category -> getContactsAction = {
                            publishEvent(ContactRemoveRequest(event.listDetails, event.contacts))
                        }
                    }
                    update(getContacts = false, getContactsAction = getContactsAction)
                }
            }
            is ListUpdateEvent -> {
                // List renames and detail changes are applied to cached memberships or group
                // wrappers before the list event is published.
                processContactEvent(event)
                var getContactsAction: (() -> Unit)? = null
                val listDetails = event.listDetails
                when (listDetails.category) {
                    "contact" -> getContactsAction = {
                        publishEvent(ListDetailsQuery(event.listDetails))
                    }
                    "chat" -> getContactsAction = {
                        publishEvent(ListDetailsEvent(event.listDetails))
                    }
                }
                // A category other than "contact" or "chat" leaves the action null; conversations
                // are still re-fetched.
                update(getContacts = false, getContactsAction = getContactsAction)
            }
            is ServiceAttributesModifiedEvent -> {
                // Service attribute changes alter which service nodes exist, so the whole contact
                // list is rebuilt instead of patched.
                update(getContacts = true, getContactsAction = {
                    publishEvent(EcoUserJoin(event.ecoId, event.userId))
                })
            }
            is ServiceAttributesRemovedEvent -> {
                update(getContacts = true, getContactsAction = {
                    publishEvent(EcoUserLeave(event.ecoId, event.userId))
                })
            }
            else -> {
                logError("Unexpected event = $event", "processEventFromMasterControllerQueued", "ScpContactManager")
            }
        }
    }


    /**
     * Declares which event types reach handleEvent; an event of any other type ends in
     * handleEvent's error branch.
     */
    override fun initialize() {
        logDebug("subscribeToEvents to message events", "subscribeToEvents", "ScpContactManager")
        // The base holds the event types in a HashSet; it is filled here in place.
        val eventTypes = eventTypes as MutableSet<Class<out EventFrameworkEvent>>
        eventTypes.add(ContactMetaDataUpdateEvent::class.java)
        eventTypes.add(ContactAffiliationsAddEvent::class.java)
        eventTypes.add(ContactAffiliationsRemoveEvent::class.java)
        eventTypes.add(ListUpdateEvent::class.java)
        eventTypes.add(ServiceAttributesModifiedEvent::class.java)
        eventTypes.add(ServiceAttributesRemovedEvent::class.java)
    }

    /**
     * Loads contacts on the default dispatcher and hands the filtered list to the callback. The
     * callback can fire twice for one request: getAllContactsTask first reports person contacts
     * alone, when there are any, then the combined list with service nodes. With forceUpdateCache
     * = false a present cache is returned at once. Example: a cache of 12 entries and filterAll
     * gives one onContactsLoaded call with whatever filterAll returns for those 12.
     */
    internal fun getContactList(
            iContactWrappedListener: ContactsCallback,
            filterFunction: (List<BaseContactWrapper>) -> List<BaseContactWrapper> = ContactsFilter::filterAll,
            forceUpdateCache: Boolean = false
    ) {
        launchDefault {
            logDebug("started with getContactList", "getContactList", "on ScpContactManager [-] getContactList")
            getAllContacts(object : ContactsListener {
                override fun onContacts(contacts: List<BaseContactWrapper>) {
                    logDebug(
                            "before ${contacts.size}",
                            "started with getContactList",
                            "on ScpContactManager [-] getContactList"
                    )
                    // The filter gets a mutable copy, so a filter that edits its input cannot
                    // change the cached list.
                    val list = filterFunction(contacts.toMutableList())
                    logDebug(
                            "after ${list.size}",
                            "started with getContactList",
                            "on ScpContactManager [-] getContactList"
                    )
                    iContactWrappedListener.onContactsLoaded(list)
                }

                // Load failures are logged and forwarded unchanged to the caller's callback.
                override fun onError(type: ErrorType?, errorDescription: String, code: Int) {
                    logError(
                            "Failed to get contact list",
                            "started with startGettingContactListSP",
                            "on ScpContactManager [-] getContactList"
                    )
                    iContactWrappedListener.onError(type, errorDescription, code)
                }
            }, forceUpdateCache)
        }
    }

    /**
     * Keeps only ServiceProviderNode entries whose category matches serviceCategory. 0 selects
     * "information". 1 selects "operator" and 2 selects "partner", and both also exclude
     * Service2PersonModel entries. Any other number returns an empty list. Example: nodes of
     * categories information, operator and partner with serviceCategory 2 give just the partner
     * node. A node with a null category throws at the `!!`.
     */
    fun filterOperators(contactList: List<BaseContactWrapper>, serviceCategory: Int): List<BaseContactWrapper> {
        logTrace("contactList size = ${contactList.size}", "on ScpContactManager [-] filterOperators")
        val list = mutableListOf<BaseContactWrapper>()
        // Person, group and plain service wrappers are dropped before the category check.
        val spList = contactList.filterIsInstance<ServiceProviderNode>()
        spList.toMutableList().forEach {
            when (serviceCategory) {
                0 -> {
                    if (it.category!! == "information") {
                        list.add(it)
                    }
                }
                1 -> {
                    if (it.category!! == "operator" && it !is Service2PersonModel) {
                        list.add(it)
                    }
                }
                2 -> {
                    if (it.category!! == "partner" && it !is Service2PersonModel) {
                        list.add(it)
                    }
                }
            }
        }
        logTrace("filteredList size = ${list.size}", "on ScpContactManager [-] filterOperators")
        return list
    }

    /**
     * Routes an event to its cache patcher. Like those patchers it synchronizes on the manager, so
     * two events never edit the cache at the same time. Service attribute events have no patcher
     * and are handled only by a full reload.
     */
    @Synchronized
    private fun processContactEvent(event: EventFrameworkEvent) {
        when (event) {
            is ContactMetaDataUpdateEvent -> {
                processContactMetaDataUpdate(event)
            }
            is ListUpdateEvent -> {
                processListUpdateEvent(event)
            }
            is ContactAffiliationsAddEvent -> {
                processContactListAffiliationsAddEvent(event)
            }
            is ContactAffiliationsRemoveEvent -> {
                processContactListAffiliationsRemoveEvent(event)
            }
        }
    }

    /**
     * Publishes the prepared action, then refreshes. With getContacts the contacts are
     * force-reloaded first and conversations re-fetched from the RunOnResultCallback. Otherwise
     * conversations are re-fetched at once. The action runs once before the refresh and again once
     * the conversation list answers, whether it succeeds or fails. Listeners therefore see the
     * same event both before and after conversations are rebuilt.
     */
    private fun update(getContacts: Boolean, getContactsAction: (() -> Unit)?) {
        logDebug("Update the contacts : getContacts -> $getContacts", "update", "ScpContactManager")
        // First run of the action, made before any refresh has finished.
        getContactsAction?.invoke()
        // Deferred so it can run either directly or after the forced contact reload has completed.
        val reFetchConversations = {
            logDebug("After the contacts cache is updated, do update the conversations", "update", "ScpContactManager")
            val scpConversationsManager = ScpConversationsManager.getManager()
            scpConversationsManager.getConversationList(object : ConversationsListener {
                override fun onConversations(conversationWrapperList: List<ConversationWrapperInterface>) {
                    // The second publish comes after conversations are mapped against the current
                    // contacts; the error path publishes too, so listeners are not left waiting.
                    getContactsAction?.invoke()
                }

                override fun onError(type: ErrorType?, errorDescription: String, code: Int) {
                    getContactsAction?.invoke()
                }
            }, true)
        }
        if (getContacts) {
            logDebug("Should fetch all the contacts", "update", "ScpContactManager")
            // Forces a fresh load (forceUpdateCache = true) and ignores the contacts themselves;
            // the callback is only used to chain the conversation refresh.
            getContactList(RunOnResultCallback(reFetchConversations), ContactsFilter::filterAll, true)
        } else {
            logDebug("Only regenerate the conversation lists ", "update", "ScpContactManager")
            reFetchConversations()
        }
    }

    /**
     * Returns the cache at once on the caller's thread when it exists and no refresh is forced.
     * Otherwise it launches getAllContactsTask, which reports asynchronously and replaces the
     * cache.
     */
    private fun getAllContacts(
            listener: ContactsListener,
            forceUpdate: Boolean
    ) {
        logDebug("Getting all the contacts", "getAllContacts", "ScpContactManager")
        // A null cache means nothing has been loaded yet, which always triggers a fetch whatever
        // forceUpdate says.
        val cache = getCachedContacts()
        if (cache == null || forceUpdate) {
            logDebug("Fetching the contact list new", "getAllContacts", "ScpContactManager")
            launchDefault {
                getAllContactsTask(listener)
            }
        } else {
            logDebug("Returning the cached contact list", "getAllContacts", "ScpContactManager")
            // The listener gets the cached list itself, not a copy; getContactList's filter copies
            // it before use.
            listener.onContacts(cache)
        }
    }

    /**
     * Loads the logged-in user, the person contacts and the service provider lists concurrently,
     * then hands the contacts to the listener and stores them in the cache.
     */
    private suspend fun getAllContactsTask(contactListCallable: ContactsListener) = coroutineScope {

        // These four values are written from concurrent IO coroutines and read only after
        // awaitAll, so each is set at most once before it is used.
        var loggedInUserId = ""
        var loggedInUserEcoId = ""
        var normalContacts: List<BaseContactWrapper> = ArrayList()
        var serviceProviderContactsList: Map<ListDetails, List<ContactMetaData>?> = LinkedHashMap()

        // Fills the logged-in user's ids; used only to drop that user's own entry from the person
        // contacts.
        val loggedInfForCurrentUser = asyncIO {
            loadUserIds { userId, ecoId ->
                loggedInUserId = userId
                loggedInUserEcoId = ecoId
            }
        }

        // Person contacts from ContactListCoroutine; they stay an empty list when nothing is
        // returned.
        val normalContactsAsync = asyncIO {
            loadNormalContacts { contacts ->
                normalContacts = contacts
            }
        }

        // Asks the event framework for the filtered contact lists, with bits 2 and 3 set in the
        // BitSet filter. The reply maps each list to its contacts and feeds service node
        // generation.
        val getContactListFilteredResultEvent = asyncIO {

            logDebug(this, "sending blocking getting contact list service provider over co-routines", "getAllContacts", "ScpContactManager")

            sendEventWithHandler(
                GetContactListFilteredEvent(
                    BitSet().apply {
                        set(2)
                        set(3)
                    }),
                object : EventResultHandler {
                    override fun handle(resultEvent: EventFrameworkEvent) {

                        // A reply of any other type is ignored, leaving the map empty, so no
                        // service nodes are built for this load.
                        castEvent(resultEvent, null, GetContactListFilteredResultEvent::class.java)?.let { event ->
                            logDebug(this@asyncIO, "Get service provider contact list event result received - co-routines with size ${event.contacts.size} over co-routines", "getAllContacts [-] GetContactListFilteredEvent [-] call", "ScpContactManager")
                            serviceProviderContactsList = event.contacts
                            logDebug(this@asyncIO, "Processing the service contact list over in the co-routine, result size is  ${serviceProviderContactsList.size}", "getAllContacts [-] GetContactListFilteredEvent [-] call", "ScpContactManager")

                        }
                    }
                })

        }

        // All three loads have already started; awaiting them together means the slowest one
        // decides when processing continues.
        val deferredCalls = listOf(
            loggedInfForCurrentUser,
            normalContactsAsync,
            getContactListFilteredResultEvent
        )

        logDebug(this, "Waiting for the all co-routines to finish", "getAllContacts", "ScpContactManager")

        // Rethrows the first failure of any deferred, which cancels this coroutineScope before the
        // cache is touched.
        deferredCalls.awaitAll()

        logDebug(this, "All the co-routines has finished fetching filter contact lists size of different list normal : ${normalContacts.size} services contact list : ${serviceProviderContactsList.size} loggedInUserId : $loggedInUserId loggedInUserEcoId : $loggedInUserEcoId", "getAllContacts", "ScpContactManager")

        // When person contacts exist, they are reported early, before the slower service node
        // generation. An empty result skips this early call, so the listener then gets only the
        // final combined list.
        if (normalContacts.isNotEmpty()) {
            // Leave out the logged-in user's own contact entry
            normalContacts =
                normalContacts.filter { contact -> !(contact.userId == loggedInUserId && contact.ecoId == loggedInUserEcoId) }.toList()
            logDebug(this, "returning contacts with size ${normalContacts.size}", "getAllContacts", "ScpContactManager")
            contactListCallable.onContacts(normalContacts)
        } else {
            logWarning(
                this,
                "normalContacts were null",
                "getAllContacts",
                "ScpContactManager"
            )
        }

        // Null contact lists become empty mutable lists, which matches the mutable map shape that
        // generateServicesContactList expects.
        val servicesContacts = generateServicesContactList(
            serviceProviderContactsList.mapValues { it.value.orEmpty().toMutableList() }.toMutableMap())
        logDebug(this, "All the co-routines has finished and filtering is done final contact list size : ${normalContacts.size} and services contact list ${servicesContacts.size}", "getAllContacts", "ScpContactManager")

        normalContacts =
            normalContacts.filter { contact1 -> !(contact1.userId == loggedInUserId && contact1.ecoId == loggedInUserEcoId) }.toList()
        // Order is person contacts first, then service nodes; UI code that reads the list in order
        // sees that grouping.
        val combinedContactsList = normalContacts + servicesContacts

        logDebug(this, "Final combined contact list size ${combinedContactsList.size}", "getAllContacts", "ScpContactManager")

        // The cache and the listener each get their own copy of the combined list, so editing one
        // does not change the other.
        setCachedContacts(combinedContactsList.toList())
        contactListCallable.onContacts(combinedContactsList.toList())
        // Conversations are re-mapped after every full load so they point at the new wrappers.
        forceConversationListUpdate()
    }

    /**
     * Requests the logged-in user and passes its user id and eco (tenant) id to the callback.
     */
    private fun CoroutineScope.loadUserIds(onIds: (String, String) -> Unit) =
        with(LoggedInUserCoroutine(this@ScpContactManager) { onIds(it.userId, it.tenantId) }) { run() }

    /**
     * Requests the person contact lists and passes the merged contacts to the callback.
     */
    private fun CoroutineScope.loadNormalContacts(onContacts: (List<BaseContactWrapper>) -> Unit) {
        // A Ref holder gives ContactListCoroutine a mutable target; the callback gets whatever the
        // holder contains once execute returns.
        val contacts = Ref.ObjectRef<MutableList<BaseContactWrapper>>().apply { element = ArrayList() }
        // Runs inside the caller's scope, so it is part of the structured concurrency of
        // getAllContactsTask.
        ContactListCoroutine(this@ScpContactManager, contacts).execute(this)
        onContacts(contacts.element)
    }

    /**
     * Re-fetches conversations with forced refresh and then publishes a metadata event with no
     * lists and an empty contact. Listeners thereby learn that the contact list as a whole
     * changed. A failure is only logged.
     */
    private fun forceConversationListUpdate() {
        logDebug("Force the conversation list re-mapping", "forceConversationListUpdate", "ScpContactManager")
        ScpConversationsManager.getManager().getConversationList(object : ConversationsListener {
            override fun onConversations(conversationWrapperList: List<ConversationWrapperInterface>) {
                publishEvent(ContactMetaDataEvent(ArrayList(), emptyContactMetaData()))
            }

            override fun onError(type: ErrorType?, errorDescription: String, code: Int) {
                logError("Getting the contact list failed", "getAllContacts [-] forceConversationListUpdate [-] fail", "ScpContactManager")
            }
        }, true)
    }

    /**
     * Applies new list details to the cache without reloading. For "contact", every cached
     * membership whose list id and eco id match gets the new details in place. For "chat", the
     * group wrapper whose conversation id, user id (the list id) and eco id match is rebuilt with
     * the new details and its current members. The cache is saved for any category, even when
     * nothing matched.
     */
    @Synchronized
    private fun processListUpdateEvent(event: ListUpdateEvent) {
        logDebug("Process the list update event for $event", "processListUpdateEvent", "ScpContactManager")
        // With no cache loaded there is nothing to patch; the next full load picks up the new
        // details.
        getCachedContacts()?.let { cache ->
            val updatedList = event.listDetails
            when (updatedList.category) {
                "contact" -> {
                    logDebug("Have to update the contact list", "processListUpdateEvent", "ScpContactManager")
                    // Memberships are edited in place, so a contact in several lists only has the
                    // matching entry changed.
                    for (ct in cache) {
                        ct.listMembership?.run {
                            if (this.isNotEmpty()) {
                                this.forEach {
                                    if (it.listDetails.listId == updatedList.listId && it.listDetails.ecoId == updatedList.ecoId) {
                                        it.listDetails = updatedList
                                    }
                                }
                            }
                        }
                    }
                }
                "chat" -> {
                    logDebug("Have to update the group details", "processListUpdateEvent", "ScpContactManager")
                    var index = -1
                    // The group's userId stands for the list id; all three ids must match, so a
                    // group with the same list id in another eco is not touched.
                    for (ct in cache.withIndex()) {
                        if (ct.value is GroupContactWrapper && ct.value.conversationId == updatedList.conversationId && ct.value.userId == updatedList.listId && ct.value.ecoId == updatedList.ecoId) {
                            index = ct.index
                            break
                        }
                    }
                    if (index == -1) logError("Group contact not found in the cache", "processListUpdateEvent", "ScpContactManager")
                    else {
                        logDebug("Group contact found in the cache at index $index and $cache[$index], updating it", "processListUpdateEvent", "ScpContactManager")
                        val groupMembers = (cache[index] as GroupContactWrapper).groupMembers
                        // A group without members is left as it was, keeping its old list details.
                        if (groupMembers != null && groupMembers.isNotEmpty()) {
                            val members = groupMembers.toMutableList()
                            logDebug("Item found in the group members list, updating it", "processContactMetaDataUpdate", "ScpContactManager")
                            // A new wrapper replaces the old one, so references held outside the
                            // cache still see the previous details.
                            cache[index] = GroupContactWrapper(updatedList, members)
                        } else logWarning("group members list is null or empty", "processListUpdateEvent", "ScpContactManager")
                    }
                }
            }
            logDebug("Updating the contacts cache", "processListUpdateEvent", "ScpContactManager")
            setCachedContacts(cache)
        } ?: logError("cache was null", "processListUpdateEvent", "ScpContactManager")
    }

    /**
     * Replaces the cached wrapper of an updated contact in every list the event names. In a "chat"
     * list the matching group member is re-wrapped and the group rebuilt. In a "contact" list the
     * cached PersonContactWrapper is re-wrapped and keeps its memberships. The cache is saved
     * once, after all lists are handled.
     */
    @Synchronized
    private fun processContactMetaDataUpdate(event: ContactMetaDataUpdateEvent) {
        // A missing cache is only logged; the update is dropped and the next full load reads
        // current data.
        getCachedContacts()?.run {
            event.contact.let { contact ->
                for (listDetails in event.lists) {
                    logDebug("Processing the contacts in the contact list displayName : ${listDetails.displayName} ecoId : ${listDetails.ecoId} category : ${listDetails.category} and updatedContact = $contact", "processContactMetaDataUpdate", "ScpContactManager")
                    var index: Int
                    when (listDetails.category) {
                        "chat" -> {
                            logDebug("Updating the current contact of chat type", "processContactMetaDataUpdate", "ScpContactManager")
                            index = -1
                            // Groups are matched by conversation id, user id equal to the list id,
                            // and eco id.
                            for (bwc in withIndex()) {
                                if (bwc.value is GroupContactWrapper && bwc.value.conversationId == listDetails.conversationId && bwc.value.userId == listDetails.listId && bwc.value.ecoId == listDetails.ecoId) {
                                    index = bwc.index
                                    break
                                }
                            }

                            if (index != -1) {
                                logDebug("Group contact found in the cache at index $index and $this[$index], updating it", "processContactMetaDataUpdate", "ScpContactManager")
                                val groupContactWrapper = (this[index] as GroupContactWrapper)
                                val groupMembersNullable = groupContactWrapper.groupMembers
                                if (groupMembersNullable == null || groupMembersNullable.isEmpty()) {
                                    logWarning("group members list is null or empty", "processContactMetaDataUpdate", "ScpContactManager")
                                } else {
                                    val groupMembers = groupMembersNullable.toMutableList()
                                    var memberIndex = -1
                                    // Members are matched by eco id, user id and conversation id
                                    // together; a member that matches on only some of these stays
                                    // unchanged.
                                    for (gm in groupMembers.withIndex()) {
                                        if (gm.value.ecoId == contact.ecoId && gm.value.userId == contact.userId && gm.value.conversationId == contact.conversationId) {
                                            memberIndex = gm.index
                                            break
                                        }
                                    }

                                    if (memberIndex != -1) {
                                        logDebug("Item found in the group members list, updating it", "processContactMetaDataUpdate", "ScpContactManager")
                                        // If the new metadata cannot be wrapped, for example an
                                        // unknown userType, the old member wrapper is kept.
                                        groupMembers[memberIndex] = wrapContact(contact) ?: groupMembers[memberIndex]
                                        // The group is rebuilt with this event's list details, so
                                        // a rename carried in the event is applied at the same
                                        // time.
                                        this[index] = GroupContactWrapper(listDetails, groupMembers)
                                    } else {
                                        logError("Updated contact not found in the group members list", "processContactMetaDataUpdate", "ScpContactManager")
                                    }
                                }
                            } else {
                                logError("Group contact not found in the cache", "processContactMetaDataUpdate", "ScpContactManager")
                            }
                        }
                        "contact" -> {
                            logDebug("Updating the current contact of contact type", "processContactMetaDataUpdate", "ScpContactManager")
                            index = -1
                            for (bwc in withIndex()) {
                                // Only person wrappers are matched here; groups and service nodes
                                // with the same ids are never replaced by this branch.
                                if (bwc.value is PersonContactWrapper && bwc.value.userId == contact.userId
                                        && bwc.value.ecoId == contact.ecoId && bwc.value.conversationId == contact.conversationId) {
                                    index = bwc.index
                                    break
                                }
                            }

                            if (index != -1) {
                                logDebug("Contact found in the cache, at index $index and\n ${this[index]}", "processContactMetaDataUpdate", "ScpContactManager")
                                // Existing memberships are passed on, so re-wrapping does not lose
                                // the contact's lists; a null collection becomes an empty list.
                                val bcwNew = wrapContact(contact, (this[index] as PersonContactWrapper).contactListWrapperCollection
                                        ?: mutableListOf())
                                if (bcwNew != null) {
                                    this[index] = bcwNew
                                }
                            } else {
                                logError("Contact not found in the cache", "processContactMetaDataUpdate", "ScpContactManager")
                            }
                        }
                    }
                }

                logDebug("Updating the contacts cache", "processContactMetaDataUpdate", "ScpContactManager")
                setCachedContacts(this)
            }
        } ?: logError("contacts cache was null", "processContactMetaDataUpdate", "ScpContactManager")
    }

    /**
     * Applies contacts added to a list by a remote user. For "chat", the new contacts are wrapped
     * and appended to the cached group. For "contact", service and service-provider contacts
     * become service nodes, and other contacts either gain the list as a membership or are wrapped
     * as new entries. OWN events are ignored here; handleEvent reloads fully for them.
     */
    @Synchronized
    private fun processContactListAffiliationsAddEvent(event: ContactAffiliationsAddEvent) {
        logDebug("Is ContactAffiliationsAddEvent event $event", "processContactListAffiliationsAddEvent", "ScpContactManager")
        if (UserType.REMOTE == event.userType) {
            logDebug("ContactAffiliationsAddEvent event for ${UserType.REMOTE}", "processContactListAffiliationsAddEvent", "ScpContactManager")
            when {
                "chat" == event.listDetails.category -> {
                    // Nothing is added when no cache exists.
                    getCachedContacts()?.let { cache ->
                        val ld = event.listDetails
                        val contacts = event.contacts
                        var index = -1
                        // The group is found by user id equal to the list id and eco id.
                        for (bcw in cache.withIndex()) {
                            if (bcw.value.userId == ld.listId && bcw.value.ecoId == ld.ecoId && bcw.value is GroupContactWrapper) {
                                index = bcw.index
                                break
                            }
                        }

                        if (index != -1) {
                            logDebug("Group contact found in the cache at index $index and $cache[$index], updating it", "processContactListAffiliationsAddEvent", "ScpContactManager")
                            val groupMembers = (cache[index] as GroupContactWrapper).groupMembers
                            // A group with no members is not extended and the cache is not saved
                            // for it.
                            if (groupMembers == null || groupMembers.isEmpty()) {
                                logWarning("group members list is null or empty", "processContactListAffiliationsAddEvent", "ScpContactManager")
                            } else {
                                // Members are appended with no duplicate check, so an event
                                // repeated for a contact already in the group adds it again.
                                val groupMembersDiff = groupMembers.toMutableList()
                                contacts.forEach {
                                    logDebug("Adding $it to group", "processContactListAffiliationsAddEvent", "ScpContactManager")
                                    val contactWrapper = wrapContact(it)
                                    if (contactWrapper != null) groupMembersDiff.add(contactWrapper)
                                }
                                // Saved only in this branch; a missing group leaves the cache
                                // unchanged.
                                cache[index] = GroupContactWrapper(ld, groupMembersDiff)
                                logDebug("Updating the contacts cache after the group members is added", "processContactListAffiliationsAddEvent", "ScpContactManager")
                                setCachedContacts(cache)
                            }
                        } else {
                            logError("No matching group is found", "processContactListAffiliationsAddEvent", "ScpContactManager")
                        }
                    }
                }
                "contact" == event.listDetails.category -> {
                    val clw = event.listDetails
                    val contacts = event.contacts
                    // Built once and shared as the membership entry for every person contact added
                    // by this event; it may be null, in which case new contacts get no membership.
                    val contactListWrapper = wrapListDetails(clw)
                    getCachedContacts()?.run {
                        // Service generation works on all contacts of the event at once, so it
                        // must run only once even if several of them are services or providers.
                        var servicesAdded = false
                        contacts.forEach {
                            logDebug("Should add contact -> $it \n------\nto contactList -> $clw", "processContactListAffiliationsAddEvent", "ScpContactManager")
                            when {
                                it.member.userType == "service" || it.member.userType == "serviceProvider" -> {
                                    logDebug("USER_TYPE_SERVICE or USER_TYPE_SERVICE_PROVIDER should be added to contact list.", "processContactListAffiliationsAddEvent", "ScpContactManager")
                                    // Services are generated synchronously from the service attributes of the added contacts
                                    if (!servicesAdded) runBlocking {
                                        servicesAdded = true
                                        addAll(generateServicesContactList(mutableMapOf<ListDetails, MutableList<ContactMetaData>>(clw to contacts)))
                                    }
                                    logDebug("launchDefault task is over.", "processContactListAffiliationsAddEvent", "ScpContactManager")
                                }
                                else -> {
                                    // The first cached entry with the same user id and eco id, of
                                    // any wrapper type, gets the membership.
                                    var o: BaseContactWrapper? = null
                                    for (ct in this) {
                                        if (ct.userId == it.userId && ct.ecoId == it.ecoId) {
                                            o = ct
                                            break
                                        }
                                    }

                                    // check if the contact wrapper already exists in the cache
                                    // If contact is already existing then just add the list to list of memberships
                                    var added: Boolean? = null
                                    if (o != null && contactListWrapper != null) {
                                        logDebug("Adding the list affiliation to the existing contact", "processContactListAffiliationsAddEvent", "ScpContactManager")
                                        added = o.listMembership?.add(contactListWrapper)
                                    }

                                    // Contact is not existing
                                    if (added == null) {
                                        // added stays null when no cached contact matched or the
                                        // list could not be wrapped, so a new wrapper is created
                                        // with this list as its only membership.
                                        val contactListWrapperCollection: MutableList<ContactListWrapper> = ArrayList()
                                        contactListWrapper?.let {
                                            contactListWrapperCollection.add(it)
                                        }
                                        val contactWrapper = wrapContact(it, contactListWrapperCollection)
                                        if (contactWrapper != null) {
                                            logDebug("Should add $contactWrapper to the current contact list", "processContactListAffiliationsAddEvent", "ScpContactManager")
                                            this.add(contactWrapper)
                                        }
                                    }
                                }
                            }
                        }
                        logDebug("Updating the contacts cache", "processContactListAffiliationsAddEvent", "ScpContactManager")
                        setCachedContacts(this)
                    }
                }
            }
        }
    }

    /**
     * Applies contacts removed from a list by a remote user. For "chat", each removed contact
     * loses that list membership across the cache and is dropped from the cached group's members.
     * For "contact", only the memberships are updated, and a contact whose only list this was is
     * removed from the cache. Other categories, OWN events, a missing cache and a missing group
     * all return without saving.
     */
    @Synchronized
    private fun processContactListAffiliationsRemoveEvent(event: ContactAffiliationsRemoveEvent) {
        logDebug("Is ContactAffiliationsRemoveEvent event $event", "processContactListAffiliationsRemoveEvent", "ScpContactManager")
        if (UserType.REMOTE == event.userType) {
            logDebug("contactAffiliationsRemoveEvent for ${UserType.REMOTE}", "processContactListAffiliationsRemoveEvent", "ScpContactManager")
            val cache: MutableList<BaseContactWrapper>
            if ("chat" == event.listDetails.category) {
                logDebug("Has to remove a contact from group", "processContactListAffiliationsRemoveEvent", "ScpContactManager")
                // Returning here skips setCachedContacts, which has nothing to save anyway.
                cache = getCachedContacts() ?: return
                cache.run {
                    val ld = event.listDetails
                    val contacts = event.contacts
                    var index = -1
                    for (bcw in withIndex()) {
                        if (bcw.value.userId == ld.listId && bcw.value.ecoId == ld.ecoId && bcw.value is GroupContactWrapper) {
                            index = bcw.index
                            break
                        }
                    }
                    if (index == -1) {
                        logError("No matching group is found", "processContactListAffiliationsRemoveEvent", "ScpContactManager")
                        return
                    }
                    logDebug("Group contact found in the cache at index $index and $this[$index], updating it", "processContactListAffiliationsRemoveEvent", "ScpContactManager")
                    // The members are copied so the group can be rebuilt from the edited copy
                    // instead of changing the old wrapper's list.
                    val groupMembersDiff = (this[index] as GroupContactWrapper).groupMembers.toMutableList()
                    contacts.forEach {
                        logDebug("Looking for $it in the group members", "processContactListAffiliationsRemoveEvent", "ScpContactManager")
                        // Runs first on the whole cache, so the removed contact also loses this
                        // list's membership, or its whole entry, outside the group.
                        checkContactAffiliations(this, it, ld)
                        logDebug("Updating the contacts cache", "processContactListAffiliationsRemoveEvent", "ScpContactManager")
                        var memberIndex = -1
                        // Only PersonContactWrapper members are removed; service members with the
                        // same ids stay in the group.
                        for (gm in groupMembersDiff.withIndex()) {
                            val wrapper = gm.value
                            if ((wrapper is PersonContactWrapper) && wrapper.userId == it.userId && wrapper.ecoId == it.ecoId) {
                                memberIndex = gm.index
                                break
                            }
                        }
                        if (memberIndex != -1) {
                            groupMembersDiff.removeAt(memberIndex)
                        }
                    }
                    // The group is rebuilt even if none of the contacts was found, which also
                    // refreshes its list details from the event.
                    this[index] = GroupContactWrapper(ld, groupMembersDiff)
                    logDebug("Updating the contacts cache after the group members is removed", "processContactListAffiliationsRemoveEvent", "ScpContactManager")
                }
            } else {
                // Only "contact" lists are handled in this branch; any other non-chat category
                // returns without saving.
                if ("contact" != event.listDetails.category) {
                    return
                }
                logDebug("Has to remove a contact from the contact list", "processContactListAffiliationsRemoveEvent", "ScpContactManager")
                cache = getCachedContacts() ?: return
                val contacts = event.contacts
                val listRemoveFrom = event.listDetails
                // Each removed contact is checked against every cache entry, since one contact can
                // appear as several wrappers, such as several service nodes.
                contacts.forEach {
                    checkContactAffiliations(cache, it, listRemoveFrom)
                    logDebug("Updating the contacts cache", "processContactListAffiliationsRemoveEvent", "ScpContactManager")
                }
            }
            // Reached only when a cache existed and the branch did not return early; the edited
            // list is saved back.
            setCachedContacts(cache)
        }
    }

    /**
     * Searches the full, unfiltered contact list with the cache used when present; the matching on
     * ids and tag happens in ContactIdSearchCallback.
     */
    fun getContactByIdAndTagAsync(ecoId: String, userId: String, tag: String?, contactMetaDataCallable: ContactListener) {
        getContactList(ContactIdSearchCallback(tag, ecoId, userId, contactMetaDataCallable),
            ContactsFilter::filterAll)
    }

    /**
     * Same lookup without a tag.
     */
    fun getContactByIdAsync(ecoId: String, userId: String, contactMetaDataCallable: ContactListener) {
        getContactByIdAndTagAsync(ecoId, userId, null, contactMetaDataCallable)
    }

    /**
     * Finds every cached wrapper that stands for the given contact and updates its memberships for
     * the list. Service provider nodes are matched through their provider's ids, other wrappers
     * through their own. An explicit iterator is used so a wrapper can be removed during the walk
     * without a ConcurrentModificationException.
     */
    private fun checkContactAffiliations(contacts: MutableList<BaseContactWrapper>, contact: ContactMetaData, contactList: ListDetails) {
        contacts.iterator().run {
            while (hasNext()) {
                val wrapper = next()
                // Service provider nodes are matched by the identity of their service provider
                val matches = if (wrapper is ServiceProviderNode) {
                    contact.userId == wrapper.serviceProviderUserId && contact.ecoId == wrapper.serviceProviderEcoId
                } else {
                    contact.userId == wrapper.userId && contact.ecoId == wrapper.ecoId
                }
                if (matches) {
                    logDebug("Contact to remove is $wrapper", "checkTheContactAffiliations", "ScpContactManager")
                    updateContactListOfContact(wrapper, contactList)
                }
            }
        }
    }

    /**
     * Called with the iterator positioned on `contact`, so remove() drops exactly that element. A
     * contact whose single membership is the given list is removed from the cache. A contact in
     * more than one list loses only the matching entries. Example: memberships [A] and removal
     * from A drops the contact; [A, B] and removal from A leaves [B]. A single membership of
     * another list, or none, leaves the contact unchanged.
     */
    private fun MutableIterator<BaseContactWrapper>.updateContactListOfContact(contact: BaseContactWrapper, contactList: ListDetails) {
        logDebug("Removed contact -> $contact\nfrom contactList -> $contactList ", "updateContactListOfContact", "ScpContactManager")
        if (contact.listMembership != null && contact.listMembership?.size == 1 && contact.listMembership?.firstOrNull()?.listDetails?.listId == contactList.listId && contact.listMembership?.firstOrNull()?.listDetails?.ecoId == contactList.ecoId) {
            logDebug("Contact is member of only one list, remove it directly", "updateContactListOfContact", "ScpContactManager")
            remove()
        } else if ((contact.listMembership?.size ?: 0) > 1) {
            logDebug("Contact is member of multiple contact lists", "updateContactListOfContact", "ScpContactManager")
            // The loop walks over a copy so entries can be removed from the real membership list
            // while iterating.
            contact.listMembership?.toMutableList()?.forEach {
                if (it.listDetails.listId == contactList.listId && it.listDetails.ecoId == contactList.ecoId) {
                    logDebug("The contact is member of ${it.listDetails} remove it", "updateContactListOfContact", "ScpContactManager")
                    contact.listMembership?.remove(it)
                }
            }
        }
    }

    /**
     * Uses the cache unless forceUpdate is set; ConversationIdContactCallback picks the contact
     * with the given conversation id from the full list.
     */
    fun getContactByConversationIdAsync(conversationID: String, contactMetaDataCallable: ContactListener, forceUpdate: Boolean) {
        logDebug("Looking for contact by conversation id $conversationID", "getContactByConversationIdAsync", "ScpContactManager")
        getContactList(ConversationIdContactCallback(conversationID, contactMetaDataCallable), ContactsFilter::filterAll, forceUpdate)
    }

    /**
     * Skips the cache and asks the event framework for the contact by user id and tenant id. It
     * reports the raw metadata, or OPERATION_FAILED with code 1111 when the reply is not a
     * GetContactByIdResultEvent.
     */
    fun getContactMetaDataAsync(userIdentifier: KsUserIdentifier,
                                callback: ContactMetaDataListener) {
        logDebug("Started with user details [$userIdentifier]", "getContactMetaDataAsync", "ScpContactManager")
        launchDefault {
            sendEvent(GetContactByIdEvent(userIdentifier.userId, userIdentifier.tenantId), object : EventResultHandler {
                override fun handle(resultEvent: EventFrameworkEvent) {
                    castEvent(resultEvent, null, GetContactByIdResultEvent::class.java)?.let { result ->
                        this@launchDefault.logDebug("Got contact = [${result.contact.toDebugString()}]",
                                "getContactMetaDataAsync", "ScpContactManager")
                        callback.onContactMetaData(result.contact)
                    } ?: run {
                        this@launchDefault.logDebug("Operation failed. Event was $resultEvent",
                                "getContactMetaDataAsync", "ScpContactManager")
                        callback.onError(ErrorType.OPERATION_FAILED, "Event was wrong: $resultEvent", 1111)
                    }
                }
            })
        }
    }

    /**
     * Reads only the cache and never loads it; returns null when no cache exists or no entry has
     * both ids, and the first match when several do.
     */
    fun getContactByIdBlocking(ecoId: String, userId: String): BaseContactWrapper? {
        val cache = getCachedContacts()
        val targetContact = cache?.firstOrNull {
            it.ecoId == ecoId && it.userId == userId
        }
        logDebug("Found contact is = [$targetContact]", "getContactByIdBlocking", "ScpContactManager")
        return targetContact
    }

    /**
     * Reads only the cache for a service node whose version UUID matches, ignoring case. Service
     * TWV nodes are tested before plain service nodes. Any other wrapper type is skipped. A
     * matching node type whose UUID is null throws at the `!!`.
     */
    fun getContactByServiceVersionUUIDBlocking(serviceVersionUUID: String): BaseContactWrapper? {
        logDebug("Looking for contact with $serviceVersionUUID in the contact list", "getContactByServiceVersionUUIDBlocking", "ScpContactManager")
        val cache = getCachedContacts()
        if (cache != null) {
            for (contact in cache) {
                if (contact is ServiceTWVNode) {
                    if (contact.serviceVersionUUID!!.equals(serviceVersionUUID, ignoreCase = true)) {
                        logDebug("Found a service TWV node, returning it", "getContactByServiceVersionUUIDBlocking", "ScpContactManager")
                        return contact
                    }
                } else if (contact is ServiceNode) {
                    if (contact.serviceVersionUUID!!.equals(serviceVersionUUID, true)) {
                        logDebug("Found a service node, returning it", "getContactByServiceVersionUUIDBlocking", "ScpContactManager")
                        return contact
                    }
                }
            }
        } else {
            logError("Didn't find the contact or contacts cache is empty, returning null", "getContactByServiceVersionUUIDBlocking", "ScpContactManager")
        }
        return null
    }

    /**
     * Blocks the calling thread while it asks for the provider's service attributes. It returns
     * the attribute string from the reply, or the initial empty value when no matching reply was
     * handled. Callers skip blank results.
     */
    private fun fetchServiceAttributesForServiceProviderContact(serviceProviderContact: ContactMetaData): String {
        logDebug("Looking for service attributes for service provider contact ${serviceProviderContact.userId} and ${serviceProviderContact.ecoId}",
                "fetchServiceAttributesForServiceProviderContact", "ScpContactManager")
        var serviceProviderAttributes = ""
        // The value is read after runBlocking returns, so it is only seen if the handler ran by
        // then.
        runBlocking {
            sendEvent(GetServiceAttributesEvent(serviceProviderContact.ecoId, serviceProviderContact.userId), object : EventResultHandler {
                override fun handle(resultEvent: EventFrameworkEvent) {
                    castEvent(resultEvent, null, GetServiceAttributesResultEvent::class.java)?.let { servicesAttributesResultEvent ->
                        serviceProviderAttributes = servicesAttributesResultEvent.serviceAttributes
                    }
                }
            })
        }
        if (serviceProviderAttributes == "") {
            logError("Service attributes are empty for contact ${serviceProviderContact.userId} and ${serviceProviderContact.ecoId}",
                    "fetchServiceAttributesForServiceProviderContact", "ScpContactManager")
        } else {
            logDebug("Service provider attributes for contact ${serviceProviderContact.userId} and ${serviceProviderContact.ecoId}",
                    "fetchServiceAttributesForServiceProviderContact", "ScpContactManager")
        }
        return serviceProviderAttributes
    }

    /**
     * Builds service wrappers from the contacts of each list. Every list is wrapped as the sole
     * membership of its own contacts, but only lists of category "contact" add their wrappers to
     * the result. Lists of category "chat" are processed and then dropped. Entries that could not
     * be wrapped are filtered out at the end.
     */
    internal fun generateServicesContacts(srcContactsList: Map<ListDetails, List<ContactMetaData>>,
                                         serviceAttributesContacts: Map<ContactMetaData, Pair<BaseServiceModel, MutableList<ListDetails>>>)
    : List<BaseContactWrapper>
    {
        val list = mutableListOf<BaseContactWrapper?>()

        logDebug("startGettingContactListSP - contacts hash = ${System.identityHashCode(srcContactsList)}", "generateServicesContacts", "ScpContactManager")

        srcContactsList.forEach { (listDetails, contacts) ->
            logTrace("startGettingContactListSP ListDetails (${listDetails.toDebugString()}) processing",
                    "generateServicesContacts", "ScpContactManager")
            val contactListWrapper = mutableListOf<ContactListWrapper>()
            // A list that cannot be wrapped still gets processed, but its contacts end up with no
            // membership.
            wrapListDetails(listDetails)?.let { contactListWrapper.add(it) }
            val serviceProviders = wrapServiceProvideContacts(contacts, serviceAttributesContacts, contactListWrapper)
            when (listDetails.category) {
                "contact" -> list.addAll(serviceProviders)
                "chat" -> {}
            }
        }
        logDebug("List of all contacts to be displayed : (${list.filterNotNull().toMutableList().size})", "generateServicesContacts", "ScpContactManager")
        return list.filterNotNull().toMutableList()
    }

    /**
     * Expands one service provider into service nodes, one per usable service version.
     * "webview_trusted" versions give ServiceTWVNode, and "chat" versions give
     * Service2PersonModel, Anonymous2ServiceModel or Person2ServiceModel by communication type.
     * Nodes are keyed by id, so the first node with a given id wins and later ones are only
     * logged. The provider's memberships come from every list it was found in. Without a parsed
     * model for the provider the result is empty.
     */
    fun wrapSPContactMetaData(
            contactMetaData: ContactMetaData,
            serviceAttributesContacts: Map<ContactMetaData, Pair<BaseServiceModel, List<ListDetails>>>,
            contactMetaDataList: List<ContactMetaData>
    ): List<BaseSingleContactWrapper> {
        val list = ArrayList<BaseSingleContactWrapper>()

        logTrace("startGettingContactListSP -found service provider user id: (${contactMetaData.userId}) , ecoId: (${contactMetaData.ecoId}) service versions, start processing",
                "on ScpContactManager [-] wrapSPContactMetaData")
        // Looked up by the provider's ContactMetaData as a map key, so the same key object or an
        // equal one from generateServicesContactList is needed.
        val baseServiceModel = serviceAttributesContacts[contactMetaData]?.first
        val lists = serviceAttributesContacts[contactMetaData]?.second
        val contactList = mutableListOf<ContactListWrapper>()
        lists?.forEach { listDetails ->
            wrapListDetails(listDetails)?.let { contactList.add(it) }
        }

        if (baseServiceModel == null) {
            logError("startGettingContactListSP - serviceAttributesContacts was null, skipping service provider",
                    "[-] ScpContactManager [-] wrapSPContactMetaData")
            return list
        }

        // Unique nodes by their id
        val serviceTWVMap = HashMap<String, BaseContactWrapper?>()

        // A model without services, or a service without versions, is logged and yields no nodes
        // for that part.
        if (baseServiceModel.services != null) {
            logTrace("startGettingContactListSP - found [${baseServiceModel.services!!.size}] service versions, start processing",
                    "on ScpContactManager [-] wrapSPContactMetaData")

            for (item in baseServiceModel.services!!) {
                if (item.versions != null) {
                    for (version in item.versions!!) {
                        // The switch is on version.type; a null or unrecognised type produces no
                        // node.
                        when (version.type) {
                            null -> {
                                logError("BaseServiceModel getType() was null | wrapSPContactMetaData | ScpContactManager")
                            }

                            "webview_trusted" -> {
                                // Not inside a try, so a null baseServiceModel uuid or category
                                // throws out of this method and wrapServiceProvideContacts skips
                                // the whole provider.
                                val node = ServiceTWVNode(contactMetaData.userId,
                                        contactMetaData.ecoId,
                                        version.uuid,
                                        baseServiceModel.uuid,
                                        item.priority,
                                        version.openUrl,
                                        baseServiceModel.uuid!!,
                                        baseServiceModel.category!!,
                                        version.description,
                                        contactMetaData,
                                        contactList,
                                        version,
                                        item.name)

                                // A node with a null id is never stored and so never shown.
                                if (!serviceTWVMap.containsKey(node.id)) {
                                    node.id?.let {
                                        serviceTWVMap[it] = node
                                    } ?: logTrace("serviceTWVNode.id was null", "wrapSPContactMetaData", "ScpContactManager")
                                } else {
                                    logTrace("service model already exists: ($node)", "[-] ScpContactManager [-] wrapSPContactMetaData")
                                }
                            }

                            "chat" -> {
                                // Chat versions without a communication type are skipped and the
                                // loop moves on to the next version.
                                if (version.communicationType == null) {
                                    continue
                                }
                                logDebug("BaseServiceModel getCommunicationType() = ${version.communicationType} | wrapSPContactMetaData | ScpContactManager")
                                when (version.communicationType) {
                                    "service2person" -> {
                                        // The model carries the service provider's ids together
                                        // with this service item's name, priority and version
                                        // details.
                                        val model = ChatServiceModel.create(contactMetaData.userId, contactMetaData.ecoId, baseServiceModel.uuid, baseServiceModel.category, item.name, item.priority, version)

                                        try {
                                            logTrace("Service2PersonModel = ${model.name}, version ${model.versionNumber}",
                                                    "[-] ScpContactManager [-] wrapSPContactMetaData")
                                            // Exceptions from the `!!` checks or the constructor
                                            // are caught here, so one bad version does not stop
                                            // the provider's other versions.
                                            val s2p = Service2PersonModel(contactMetaData.userId, contactMetaData.ecoId, model, model.uuid!!, baseServiceModel.category!!, "", baseServiceModel.uuid!!, contactMetaData, contactList)

                                            //create a service2person endpoint here
                                            if (!serviceTWVMap.containsKey(s2p.id)) {
                                                s2p.id?.let {
                                                    serviceTWVMap[it] = s2p
                                                }
                                            } else {
                                                logTrace("service model already exists: ($s2p)", "[-] ScpContactManager [-] wrapSPContactMetaData")
                                            }
                                        } catch (e: Exception) {
                                            logError("startGettingContactListSP- failed wrapping Service2PersonModel: (${e.message})",
                                                    "[-] ScpContactManager [-] wrapSPContactMetaData ")
                                        }
                                    }

                                    "anonymous2service" -> {
                                        val model = ChatServiceModel.create(contactMetaData.userId, contactMetaData.ecoId, baseServiceModel.uuid, baseServiceModel.category, item.name, item.priority, version)

                                        // The pointed contact is looked up among the contacts of
                                        // the same list, not the whole cache.
                                        val contactMetaDataPointed: ContactMetaData? = if (model.user != null) {
                                            wrapperFindContact(model.user!!.ecoId, model.user!!.userId, contactMetaDataList)
                                        } else {
                                            null
                                        }

                                        // This is only logged; the `!!` below then throws and the
                                        // catch skips this version.
                                        if (contactMetaDataPointed == null) {
                                            logError("contactMetaDataPointed not found of model: ($model)!",
                                                    "[-] ScpContactManager [-] wrapSPContactMetaData")
                                        }

                                        try {
                                            logTrace("Anonymous2ServiceModel = ${model.name}, version ${model.versionNumber}",
                                                    "[-] ScpContactManager [-] wrapSPContactMetaData")
                                            // Only this communication type requires the pointed
                                            // contact to exist; Person2ServiceModel falls back to
                                            // the provider's metadata instead.
                                            val a2s: BaseContactWrapper = Anonymous2ServiceModel(contactMetaData.userId, contactMetaData.ecoId, model, model.uuid, baseServiceModel.category, "", baseServiceModel.uuid!!, contactMetaDataPointed!!, contactList)

                                            if (!serviceTWVMap.containsKey(a2s.id)) {
                                                a2s.id?.let {
                                                    serviceTWVMap[it] = a2s
                                                } ?: logTrace("bcw.id was null", "wrapSPContactMetaData", "ScpContactManager")
                                            } else {
                                                logTrace("service model already exists: ($a2s)", "[-] ScpContactManager [-] wrapSPContactMetaData")
                                            }
                                        } catch (e: Exception) {
                                            logError("startGettingContactListSP- failed wrapping Service2PersonModel: (${e.message})",
                                                    "[-] ScpContactManager [-] wrapSPContactMetaData")
                                        }
                                    }

                                    "person2service" -> {
                                        // Built the same way as the other chat models; the
                                        // fallback below means a missing pointed contact never
                                        // causes this version to be skipped.
                                        val model = ChatServiceModel.create(contactMetaData.userId, contactMetaData.ecoId, baseServiceModel.uuid, baseServiceModel.category, item.name, item.priority, version)
                                        var contactMetaDataPointed: ContactMetaData? = if (model.user != null) {
                                            wrapperFindContact(model.user!!.ecoId, model.user!!.userId, contactMetaDataList)
                                        } else {
                                            null
                                        }

                                        //if ContactMetaData is null (removed) then use data from currently applied service provider meta data instead
                                        if (contactMetaDataPointed == null) {
                                            contactMetaDataPointed = contactMetaData
                                        }
                                        try {
                                            logTrace("Person2ServiceModel = ${model.name}, version ${model.versionNumber}, contact list $contactList",
                                                    "[-] ScpContactManager [-] wrapSPContactMetaData")
                                            // Exceptions from the `!!` checks or the constructor
                                            // are caught, logged and cause only this version to be
                                            // skipped.
                                            val p2s = Person2ServiceModel(contactMetaData.userId, contactMetaData.ecoId, model, model.uuid!!, baseServiceModel.category!!, "", baseServiceModel.uuid!!, contactMetaDataPointed, contactList)

                                            //create a person2service endpoint here
                                            if (!serviceTWVMap.containsKey(p2s.id)) {
                                                p2s.id?.let {
                                                    serviceTWVMap[it] = p2s
                                                } ?: logError("person2ServiceModel was null", "wrapSPContactMetaData", "ScpContactManager")
                                            } else {
                                                logTrace("service model already exists: ($p2s)", "[-] ScpContactManager [-] wrapSPContactMetaData")
                                            }
                                        } catch (e: java.lang.Exception) {
                                            logError("startGettingContactListSP - failed wrapping Person2ServiceModel: (${e.message})",
                                                    "[-] ScpContactManager [-] wrapSPContactMetaData")
                                        }
                                    }
                                    else -> logError("startGettingContactListSP - item.getType() was unknown: (" + version.type + ")",
                                            "[-] ScpContactManager [-] wrapSPContactMetaData")
                                }
                            }

                            else -> {
                                logError("unknown type | wrapSPContactMetaData | ScpContactManager")
                            }
                        }
                    }
                } else {
                    logError("serviceModel.getVersions() was null | wrapSPContactMetaData | ScpContactManager")
                }
            }
        } else {
            logError("baseServiceModel.getServices() was null | wrapSPContactMetaData | ScpContactManager")
        }

        //Aggregate all unique items into contact list
        val serviceNodeList = serviceTWVMap.values.map { it as BaseSingleContactWrapper }.toMutableList()

        // The list follows HashMap order, not the order of services or versions in the model.
        logDebug("Result of wrapper contact list ${serviceNodeList.size} | wrapSPContactMetaData | ScpContactManager")

        return serviceNodeList
    }


    /**
     * Compares eco id and user id ignoring case and returns the first matching contact, or null.
     */
    private fun wrapperFindContact(ecoId: String?, userId: String?, contacts: List<ContactMetaData>): ContactMetaData? {
        return contacts.firstOrNull { x -> x.ecoId.equals(ecoId, true) && x.userId.equals(userId, true) }
    }

    /**
     * Turns one list's contacts into service wrappers. Each "serviceProvider" contact becomes its
     * set of service nodes. Each "service" contact is wrapped directly with the list's
     * memberships. Contacts of any other type, such as persons, are left out. The full contacts
     * list is passed on so chat models can find the person contact they point to.
     */
    private fun wrapServiceProvideContacts(
            contacts: List<ContactMetaData>,
            serviceAttributesContacts: Map<ContactMetaData, Pair<BaseServiceModel, List<ListDetails>>>,
            contactList: MutableList<ContactListWrapper>): List<BaseSingleContactWrapper> {

        logDebug("contactMetaDataList size : ${contacts.size}\n" +
                "serviceAttributesContacts size : ${serviceAttributesContacts.keys.size}\n" +
                " contactList Size : ${contactList.size}", "wrapServiceProvideContacts", "ScpContactManager")
        val list = mutableListOf<BaseSingleContactWrapper>()

        for (contactMetaData in contacts) {
            logTrace("startGettingContactListSP - ContactMetaData (${contactMetaData.toDebugString()}) processing",
                    "wrapServiceProvideContacts", "ScpContactManager")
            when {
                // Any exception while expanding one provider is logged and that provider alone is
                // skipped, so the rest of the list is still processed.
                contactMetaData.member.userType == "serviceProvider" -> {
                    var wrapped: List<BaseSingleContactWrapper> = ArrayList()
                    try {
                        wrapped = wrapSPContactMetaData(contactMetaData, serviceAttributesContacts, contacts)
                        logDebug("startGettingContactListSP - wrapped Service provider contact meta data ${wrapped.size}",
                                "wrapServiceProvideContacts", "ScpContactManager")
                    } catch (e: Exception) {
                        logError("startGettingContactListSP - error wrapping service provider (${e.message}), skipping. Error: (${e.message})",
                                "wrapServiceProvideContacts", "ScpContactManager")
                    }
                    if (wrapped.isNotEmpty()) list.addAll(wrapped)
                }
                // Service contacts share the contactList passed in, so they all reference the same
                // membership list.
                contactMetaData.member.userType == "service" -> {
                    logDebug("Type is service", "wrapServiceProvideContacts", "ScpContactManager")
                    wrapContact(contactMetaData, contactList)?.let { list.add(it) }
                }
            }
        }
        logDebug("startGettingContactListSP size : ${list.size}", "wrapServiceProvideContacts", "ScpContactManager")
        return list
    }

    /**
     * Runs in two phases. First it fetches and parses service attributes for every service
     * provider in every list. Then it builds the wrappers from the parsed models. A provider found
     * in several lists is parsed once and collects all its lists. Example: provider P in lists A
     * and B gives map entry P → (model, [A, B]), so P's nodes list both memberships.
     */
    suspend fun generateServicesContactList(contactsForService: MutableMap<ListDetails, MutableList<ContactMetaData>>): List<BaseContactWrapper> {
        var serviceContacts: List<BaseContactWrapper> = ArrayList()
        val serviceAttributesContacts = LinkedHashMap<ContactMetaData, Pair<BaseServiceModel, MutableList<ListDetails>>>()

        // Fetches run one after another inside this coroutine, and each one blocks in runBlocking
        // until its reply is handled.
        val serviceAttributes = asyncIO {
            for ((listDetails, contactMetaData) in contactsForService) {
                val serviceProviderContactMetaData = contactMetaData.filter {
                    it.member.userType == "serviceProvider"
                }
                if (serviceProviderContactMetaData.isNotEmpty()) {
                    for (smd in serviceProviderContactMetaData) {
                        logDebug("Looking for services in service provider contact : $smd serviceProviderContactMetaData size = ${serviceProviderContactMetaData.size}",
                                "generateServicesContactList", "ScpContactManager")
                        // Attributes are fetched again for a provider already in the map; only the
                        // first result is parsed.
                        val serviceAttributesModified = fetchServiceAttributesForServiceProviderContact(smd)
                        if (serviceAttributesModified.isNotBlank()) {
                            try {
                                val listDetailsList = mutableListOf<ListDetails>()
                                listDetailsList.add(listDetails)

                                // Map keys use ContactMetaData equality, so the same provider seen
                                // in another list appends that list instead of adding a new entry.
                                if (!serviceAttributesContacts.containsKey(smd)) {
                                    logDebug("$smd not there in the service attributes map, adding it",
                                            "generateServicesContactList", "ScpContactManager")
                                    // Gson maps the JSON onto BaseServiceModel; malformed JSON
                                    // throws, is caught below, and leaves the provider without
                                    // nodes.
                                    serviceAttributesContacts[smd] = Pair(Gson().fromJson(serviceAttributesModified, BaseServiceModel::class.java), listDetailsList)
                                } else {
                                    logDebug("$smd is there in service attributes map, appending it",
                                            "generateServicesContactList", "ScpContactManager")
                                    // The list list was created mutable when the entry was first
                                    // added, so appending here changes that entry in place.
                                    serviceAttributesContacts[smd]?.second?.add(listDetails)
                                }
                            } catch (e: Exception) {
                                logError("Cannot parse the service attributes json $serviceAttributesModified for $smd. " +
                                        "Error: ${e.message}", "generateServicesContactList",
                                        "ScpContactManager [-] GetServiceAttributesResultEvent")
                            }

                        } else {
                            logError("Failed to find the service attributes it is empty", "generateServicesContactList", "ScpContactManager")
                        }
                    }
                } else {
                    logWarning("serviceProviderContactMetaData was null or empty", "generateServicesContactList", "ScpContactManager")
                }
            }
        }
        logDebug("Waiting to fetching service attributes for all service contacts", "generateServicesContactList", "ScpContactManager")
        // Wrapper generation needs the complete map, so it must not start before every fetch has
        // finished.
        serviceAttributes.await()
        logDebug("All service attributes have been fetched", "generateServicesContactList", "ScpContactManager")
        // Runs on the IO side like the fetches; the result is copied out through serviceContacts
        // before being returned.
        val generateServiceContacts = asyncIO {
            serviceContacts = generateServicesContacts(contactsForService, serviceAttributesContacts)
        }
        generateServiceContacts.await()
        logDebug("ServiceAttributes are ready to be served.", "generateServicesContactList", "ScpContactManager")
        // Holds only service nodes from "contact" lists; if no attributes could be fetched or
        // parsed, it holds only directly wrapped "service" contacts.
        return serviceContacts
    }

}
