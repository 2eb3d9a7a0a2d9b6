/*
 * Keeps a cache of conversation wrappers for person, group and service-provider conversations, and
 * serves conversation requests and platform events against that cache. Raw ConversationMetaData
 * and ThreadMetaData are turned into wrappers by parseNormalConversations and
 * processServiceProviderConversations, which pick a wrapper class from the contact or service node
 * type. Platform update events enter through handleEvent. For a conversation update it refetches
 * the single changed entry, patches or extends the cache, and then publishes a UI-facing request
 * event. Public request methods launch on the IO or main dispatcher and hand heavier work to
 * separate coroutine and task classes, passing this manager to them. getManager returns one shared
 * instance, and initialize lists the event types that handleEvent has branches for.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.api.ast.callbacks.ConversationsListener
import com.selrira.ui.api.ast.callbacks.ErrorTextListener
import com.selrira.ui.api.ast.callbacks.EventListener
import com.selrira.ui.api.ast.callbacks.MessageListListener
import com.selrira.ui.api.ast.callbacks.MessagesListener
import com.selrira.ui.api.ast.callbacks.PairListener
import com.selrira.ui.api.ast.requests.ConversationEvent
import com.selrira.ui.api.ast.requests.MessageEvent
import com.selrira.ui.api.ast.requests.MessageRoute
import com.selrira.ui.api.ast.requests.MessageRouteEvent
import com.selrira.ui.api.ast.requests.MessageStatusEvent
import com.selrira.ui.api.ast.requests.ResponseEvent
import com.selrira.ui.contacts.ContactsFilter
import com.selrira.ui.utils.extensions.launchIO
import com.selrira.ui.utils.extensions.launchMain
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logErrorWithCaller
import com.selrira.ui.utils.extensions.logInfo
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.utils.extensions.logWithCaller
import com.selrira.ui.utils.extensions.splitThreadIdByIndex
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.BaseSingleContactWrapper
import com.selrira.ui.wrappers.contacts.GroupContactWrapper
import com.selrira.ui.wrappers.contacts.PersonContactWrapper
import com.selrira.ui.wrappers.contacts.ServiceContactWrapper
import com.selrira.ui.wrappers.contacts.ServiceNode
import com.selrira.ui.wrappers.conversations.Anonymous2ServiceConversationClassicWrapper
import com.selrira.ui.wrappers.conversations.ConversationWrapperInterface
import com.selrira.ui.wrappers.conversations.GroupConversationWrapper
import com.selrira.ui.wrappers.conversations.Person2ServiceConversationWrapper
import com.selrira.ui.wrappers.conversations.PersonConversationWrapper
import com.selrira.ui.wrappers.conversations.Service2PersonConversationWrapper
import com.selrira.ui.wrappers.conversations.ServiceConversationClassicWrapper
import com.selrira.ui.wrappers.conversations.ServiceProviderConversationWrapper
import com.selrira.ui.wrappers.messages.MessageWrapper
import com.selrira.ui.wrappers.models.services.Anonymous2ServiceModel
import com.selrira.ui.wrappers.models.services.Person2ServiceModel
import com.selrira.ui.wrappers.models.services.Service2PersonModel
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.ContactIdentifier
import com.selrira.wrapper.events.ConversationMetaData
import com.selrira.wrapper.events.ConversationMetaDataUpdateEvent
import com.selrira.wrapper.events.ConversationType
import com.selrira.wrapper.events.DateType
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.GetConversationListEntryEvent
import com.selrira.wrapper.events.GetConversationListEntryResultEvent
import com.selrira.wrapper.events.GetThreadListEntryEvent
import com.selrira.wrapper.events.GetThreadListEntryResultEvent
import com.selrira.wrapper.events.Message
import com.selrira.wrapper.events.MessageIdUpdateEvent
import com.selrira.wrapper.events.MessageReadEvent
import com.selrira.wrapper.events.MessageReadResultEvent
import com.selrira.wrapper.events.MessageStatus
import com.selrira.wrapper.events.MessageStatusUpdateEvent
import com.selrira.wrapper.events.NewMessageEvent
import com.selrira.wrapper.events.NewResponseEvent
import com.selrira.wrapper.events.Response
import com.selrira.wrapper.events.ResponseIdUpdateEvent
import com.selrira.wrapper.events.ThreadMetaData
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Manager class to handle all the conversation related requests and results
 */
class ScpConversationsManager : ScpManager("ScpConversationsManager") {

    /**
     * Generate the list of [ConversationWrapperInterface] from the [ConversationMetaData] and
     * [ThreadMetaData] lists
     *
     * @param conversationList the conversations to be wrapped into list of [ConversationWrapperInterface]
     * @param threadList the Service conversations to be wrapped into list of [ConversationWrapperInterface]
     * @param listener the listener to listen for successful and failure requests
     */
    internal fun generateConversationList(
        conversationList: List<ConversationMetaData>,
        threadList: List<ThreadMetaData>,
        listener: ConversationsListener
    ) {
        logDebug(
            message = "Generating conversation list with conversationListResult size = ${conversationList.size} " +
                    "and threadMetaDataResult size = ${threadList.size}",
            className = "ScpConversationsManager",
            enclosingClassName = "generateConversationList"
        )
        // Returns at once, and results reach the listener only through
        // GenerateConversationListCoroutine, started on the main dispatcher. Note that the helper
        // takes the thread list before the conversation list, the reverse of this method's
        // parameters.
        launchMain {
            generateConversationListCoroutine(threadList, conversationList, listener)
        }
    }

    /**
     * Get all the available conversations by validating the cache and based on force update
     *
     * @param listener the listener to listen for successful and failure requests
     * @param forceUpdate the flag to force update the conversations
     */
    private fun getAllConversations(listener: ConversationsListener, forceUpdate: Boolean) {
        // A non-null cache, even an empty one, is answered synchronously on the caller's thread
        // unless forceUpdate is set. Otherwise the two empty result lists are handed to
        // GetAllConversationsCoroutine, which reports to the listener.
        logDebug(message = "Started method", className = "ScpConversationsManager", enclosingClassName = "getAllConversations")
        val conversationListResult  = ArrayList<ConversationMetaData>()
        val threadMetaDataResult    = ArrayList<ThreadMetaData>()

        val cachedConversations = getCachedConversations()
        //Check if the conversations cached
        if (cachedConversations != null && !forceUpdate) {
            logDebug(message = "Returning the cached conversations list", className = "ScpConversationsManager",
                enclosingClassName = "getAllConversations")
            listener.onConversations(cachedConversations)
        } else {
            logDebug(message = "No caching exists, create conversation list", className = "ScpConversationsManager",
                enclosingClassName = "getAllConversations")
            // The rebuild runs on the main dispatcher even when this method was reached from the
            // IO dispatcher through getConversationList.
            launchMain {
                getAllConversationsCoroutine(conversationListResult, threadMetaDataResult, listener)
            }
        }
    }

    /**
     * Parse the user conversations and group conversations to be processed based on the conversation type
     *
     * @see [GroupConversationWrapper]
     * @see [PersonConversationWrapper]
     *
     */
    internal fun parseNormalConversations(
        conversationMetaDataToIdentifierMap: HashMap<ConversationMetaData, BaseContactWrapper?>
    ): List<ConversationWrapperInterface> {
        // Each map entry yields at most one wrapper, and entries that cannot be wrapped are
        // skipped, so the result can be shorter than the map. Output order follows the map's
        // iteration order, which is insertion order for a LinkedHashMap and unspecified for a
        // plain HashMap.
        val conversationWrapperList = ArrayList< ConversationWrapperInterface>()
        conversationMetaDataToIdentifierMap.forEach {
            // The lookup with the entry's own key returns the same value as it.value, which may be
            // null when no contact was found.
            val baseContactWrapper = conversationMetaDataToIdentifierMap[it.key]
            val conversationWrapperInterface: ConversationWrapperInterface? =
                when (baseContactWrapper) {
                    is BaseSingleContactWrapper -> {
                        // When member is null, userType is null, and the when below sends it to
                        // the else branch.
                        val userType: String? = baseContactWrapper.member?.userType?: null

                        logDebug(message = "userType = $userType contactMetaData type = ${it.key.type}",
                            className = "ScpConversationsManager", enclosingClassName = "parserNormalConversations")

                        // Only the exact string person is wrapped. Any other value, null included,
                        // logs a warning and gives no entry for this conversation.
                        when(userType){
                            "person"->{
                                wrapConversationPerson(baseContactWrapper, it.key)
                            }
                            else ->{
                                logWarning(message = "unknown user type : $userType for contact $baseContactWrapper",
                                    className = "ScpConversationsManager", enclosingClassName = "parserNormalConversations")
                                null
                            }
                        }

                    }
                    else -> {
                        // This branch receives group contacts, other non-single contacts and a
                        // null contact alike. A CHAT conversation becomes a group wrapper whatever
                        // the contact is, because wrapConversationGroup also accepts a missing
                        // group contact.
                        if (it.key.type == ConversationType.CHAT) {
                            logTrace(
                                message = "conversation is group , baseContactWrapper = ${baseContactWrapper?.javaClass?.simpleName}",
                                className = "ScpConversationsManager",
                                enclosingClassName = "parserNormalConversations")
                            val groupConversation = wrapConversationGroup(baseContactWrapper, it.key)
                            if (groupConversation == null) {
                                logError(
                                    message = "could not add group: ($groupConversation)",
                                    className = "ScpConversationsManager",
                                    enclosingClassName = "parserNormalConversations")
                                // return@forEach leaves only the lambda for this entry, so the
                                // loop moves on to the next map entry.
                                return@forEach
                            }
                            groupConversation
                        } else {
                            logDebug(message = "conversation no know type assuming contact meta data is not there it.key: ${it.key})",
                                className = "ScpConversationsManager",
                                enclosingClassName = "parserNormalConversations")
                            // Only messages without a thread id are handled here
                            if (it.key.lastMessage == null || it.key.lastMessage.threadId == null ||
                                it.key.lastMessage.threadId.isNotEmpty()) return@forEach
                            // Reached only when lastMessage exists and its threadId is present and
                            // empty. A wrapper is built only when messageJson parses as a JSON
                            // object whose processId key holds an empty string. Such a
                            // conversation becomes a PersonConversationWrapper with no contact,
                            // and a missing key or any other value skips the entry.
                            try {
                                val jsonString = JSONObject(it.key.lastMessage.messageJson)
                                if (jsonString.has("processId") && jsonString.getString("processId") == "") {
                                    val conversationId = createMessageWrapper(it.key)
                                    PersonConversationWrapper(it.key, conversationId, null)
                                } else return@forEach
                            } catch (e: Exception) {
                                // When messageJson is not a valid JSON object, the JSONObject
                                // constructor throws JSONException. That exception, like any other
                                // thrown here, is logged, and the entry is dropped as null.
                                logError(message = "Creating conversation wrapper with no contact meta data failed, it.key (${it.key})," +
                                        " error message: (${e.message}) - continue.",
                                    className = "ScpConversationsManager",
                                    enclosingClassName = "parserNormalConversations")
                                null
                            }
                        }
                    }
                }

            // Null results from the person, unknown-type and error paths are filtered out here
            // rather than stored.
            if(conversationWrapperInterface != null) conversationWrapperList.add(conversationWrapperInterface)
        }
        logDebug(message = "size inside ${conversationWrapperList.size}", className = "ScpConversationsManager",
            enclosingClassName = "parserNormalConversations")
        return conversationWrapperList
    }

    /**
     * Method to process the Service provider thread meta data to be processed to [ServiceProviderConversationWrapper]
     *
     * @param threadMetaDataList the list of [ThreadMetaData] to be processed
     */
    internal fun processServiceProviderConversations(threadMetaDataList: List<ThreadMetaData>): List<ConversationWrapperInterface> {
        logDebug(
            message = "Process service provider conversations",
            className = "ScpConversationsManager",
            enclosingClassName = "processServiceProviderConversations"
        )
        // Candidate service nodes come from ScpContactManager's cache under the contact key, cast
        // to a list. When that key is absent the list is empty, so every thread takes the fallback
        // path in wrapConversationServiceProvider.
        val contactsCache: List<BaseContactWrapper> =
            ScpContactManager.getInstance().cache["contact"]?.let { it as MutableList<BaseContactWrapper> } ?: run {
                logDebug(
                    message = "Cache of threads or contact is empty, returning empty list",
                    className = "ScpConversationsManager",
                    enclosingClassName = "processServiceProviderConversations"
                )
                ArrayList<BaseContactWrapper>()
            }
        logDebug(
            message = "Before filtering filteredServices.size = ${contactsCache.size}",
            className = "ScpConversationsManager",
            enclosingClassName = "processServiceProviderConversations"
        )
        // Only the contacts that ContactsFilter keeps as service providers are offered to the
        // node-matching step.
        val filteredServices = ContactsFilter.filterServiceProviders(contactsCache)
        logDebug(
            message = "filteredServices.size = ${filteredServices.size}",
            className = "ScpConversationsManager",
            enclosingClassName = "processServiceProviderConversations"
        )
        val conversationWrapperList = ArrayList<ConversationWrapperInterface>()

        // Threads whose wrapping returns null are left out. For example, three threads where one
        // threadId cannot be split give two wrappers.
        threadMetaDataList.forEach {
            val wrapper = wrapConversationServiceProvider(filteredServices, it)
            wrapper?.let {wp->
                conversationWrapperList.add(wp)
            }

        }
        // toList makes a new read-only copy, so callers get a list apart from the working
        // ArrayList.
        val resultList = conversationWrapperList.toList()
        logDebug(
            message = "Processing Service provider conversation list done over co-routine size ${resultList.size}",
            className = "ScpConversationsManager",
            enclosingClassName = "processServiceProviderConversations"
        )
        return resultList
    }

    /**
     * Send message read event to uiWrapper, will trigger the message read event and inform the sender of the read state of the message
     *
     * @param messageId the id of the message to send the read event on
     */
    private fun sendMessageReadEvent(messageId: String, callback: EventListener) {
        // Sends one MessageReadEvent per call. The callback's onEvent runs only when castEvent
        // returns a non-null MessageReadResultEvent, and castEvent also receives the callback
        // itself.
        logDebug(
            message = "Sending message read event for messages id : $messageId",
            className = "ScpConversationsManager",
            enclosingClassName = "sendMessageReadEvent"
        )

        sendEvent(
            event = MessageReadEvent(messageId),
            eventResultHandler = EventResultHandler {event ->
                val messageReadEvent =castEvent(event,callback,MessageReadResultEvent::class.java)
                messageReadEvent?.let{callback.onEvent(it)}
            }
        )
    }

    /**
     * Method to update the conversations cache with ConversationMetaData bounded on [ConversationWrapperInterface] list
     *
     * @param eventData contains the conversation meta data for the conversation that needs to be updated, the
     *                  updated object provided by this event will be processed and eventually will be used to create
     *                  new [ConversationWrapperInterface] saved in the conversations cache
     *
     * @see [GroupConversationWrapper]
     * @see [ServiceProviderConversationWrapper]
     * @see [PersonConversationWrapper]
     */
    @Synchronized
    private fun updateConversationsCacheWithConversationMetaDataUpdate(eventData: ConversationMetaDataUpdateEvent) {
        // @Synchronized serializes the calls made from handleEvent and
        // sendMultipleMessageReadEvent on this instance. conversationListCopy starts as the cached
        // list, or a new empty list when there is no cache.
        val conversationListCache = getCachedConversations()
        var conversationListCopy :MutableList<ConversationWrapperInterface> = conversationListCache ?: ArrayList()
        // The ids choose the branch. A conversationId without a threadId means a person or group
        // conversation, and both ids set means a service thread. When conversationId is null or
        // empty, neither branch runs and the unchanged list is saved at the end.
        if (!eventData.conversationId.isNullOrEmpty() && eventData.threadId.isNullOrEmpty()) {
            logDebug(
                message = "It is a normal ConversationMetaDataUpdateEvent $eventData",
                className = "ScpConversationsManager",
                enclosingClassName = "updateConversationsCacheWithConversationMetaDataUpdate"
            )

            // The entry is not built from the update event's own contents. The current entry is
            // fetched with GetConversationListEntryEvent, and the cache is patched from the
            // returned ConversationMetaData.
            val getConversationListEntryRequest = GetConversationListEntryEvent(eventData.conversationId)
            sendEvent(getConversationListEntryRequest, EventResultHandler { result ->
                val getConversationListEntryResultEvent: GetConversationListEntryResultEvent? = castEvent(result, null, GetConversationListEntryResultEvent::class.java)
                // When castEvent returns null, this block is skipped and the cache keeps its
                // previous entries.
                getConversationListEntryResultEvent?.let {
                    logDebug(
                        message = "GetConversationListEntryResultEvent $it",
                        className = "ScpConversationsManager",
                        enclosingClassName = "updateConversationsCacheWithConversationMetaDataUpdate"
                    )

                    val conversationMetaData = it.conversationMetaData

                    logDebug(
                        message = "Updated conversationMetaData :\n" +
                                "Contact details : ${conversationMetaData.id}@${conversationMetaData.ecoId}\n",
                        className = "ScpConversationsManager",
                        enclosingClassName = "updateConversationsCacheWithConversationMetaDataUpdate"
                    )

                    // -1 means no match. It stays -1 when there is no cache at all, and the check
                    // after this block also covers that case.
                    var conversationIndex = -1
                    // Find the conversation to update and update it
                    conversationListCache?.let { conversationWrapperList ->
                        conversationListCopy = conversationWrapperList
                        // A cached conversation matches when its userId equals the fetched id and
                        // its ecoId equals the fetched ecoId. The first match in list order wins.
                        conversationIndex = conversationWrapperList.indexOfFirst { conversation ->
                            conversation.userId == conversationMetaData.id && conversation.ecoId == conversationMetaData.ecoId
                        }
                        if (conversationIndex != -1) {
                            val wrapper: ConversationWrapperInterface = conversationWrapperList[conversationIndex]
                            logDebug(
                                message = "Found the conversation to update in the ConversationWrapperInterface ${wrapper::class.java.simpleName}",
                                className = "ScpConversationsManager",
                                enclosingClassName = "updateConversationsCacheWithConversationMetaDataUpdate"
                            )
                            // A person entry is rebuilt with the fresh metadata, a new
                            // last-message wrapper and the contact it already held. A group entry
                            // is rewrapped with its existing contact. Any other wrapper type found
                            // at this index stays unchanged, since the when has no further branch.
                            when (wrapper) {
                                is PersonConversationWrapper -> {
                                    // Updating the conversation meta data object in the PersonConversationWrapper
                                    val conversationWrapper = PersonConversationWrapper(
                                        conversationMetaData,
                                        createMessageWrapper(conversationMetaData),
                                        wrapper.contact
                                    )
                                    conversationListCopy[conversationIndex] = conversationWrapper
                                }
                                is GroupConversationWrapper -> {
                                    // When wrapConversationGroup gives null, the old group entry
                                    // stays at this index.
                                    wrapConversationGroup(wrapper.contact, conversationMetaData)?.let { returnedWrapper ->
                                        conversationListCopy[conversationIndex] = returnedWrapper
                                    }
                                }
                            }
                        }
                    }

                    // For example, a cache of three conversations with no match leaves the index
                    // at -1, so a fourth wrapper is appended. It can also add nothing when
                    // parseNormalConversations skips the entry.
                    if (conversationIndex == -1 || conversationListCache == null) {
                        logDebug(
                            message = "Conversation not found in the cache or the cache is empty, will create new conversation",
                            className = "ScpConversationsManager",
                            enclosingClassName = "updateConversationsCacheWithConversationMetaDataUpdate"
                        )
                        // The contact may be null. parseNormalConversations then takes its
                        // non-single-contact path, which wraps only CHAT conversations or those
                        // whose last message has an empty processId.
                        val contact: BaseContactWrapper? = ScpContactManager.getInstance().getContactByIdBlocking(conversationMetaData.ecoId, conversationMetaData.id)
                        // A one-entry LinkedHashMap gives parseNormalConversations exactly this
                        // conversation and nothing else to wrap.
                        val contactMetaDataToIdentifierMap = LinkedHashMap<ConversationMetaData, BaseContactWrapper?>()
                        contactMetaDataToIdentifierMap[conversationMetaData] = contact
                        conversationListCopy.addAll(parseNormalConversations(contactMetaDataToIdentifierMap))
                    }
                }
            })

            // The saved list is the same object that the result handler edits or appends to. That
            // is the cached list, or the new ArrayList when there was no cache.
            saveConversations(conversationListCopy)

            logDebug(
                message = "Conversations cache is updated with the new conversation",
                className = "ScpConversationsManager",
                enclosingClassName = "updateConversationsCacheWithConversationMetaDataUpdate"
            )
            // Returning here keeps the normal-conversation case from saving a second time at the
            // end of the method.
            return
        } else if (!eventData.conversationId.isNullOrEmpty() && !eventData.threadId.isNullOrEmpty()) {
            logDebug(
                message = "It is a service ConversationMetaDataUpdateEvent $eventData",
                className = "ScpConversationsManager",
                enclosingClassName = "updateConversationsCacheWithConversationMetaDataUpdate"
            )

            // A service thread is refetched with conversationId and threadId together, and the
            // cache is patched from the returned ThreadMetaData.
            val getThreadListEntryRequest = GetThreadListEntryEvent(eventData.conversationId, eventData.threadId)
            sendEvent(getThreadListEntryRequest, EventResultHandler { response ->
                val getThreadListEntryResultEvent: GetThreadListEntryResultEvent? = castEvent(response, null, GetThreadListEntryResultEvent::class.java)
                getThreadListEntryResultEvent?.let {
                    logDebug(
                        message = "GetThreadListEntryResultEvent $it",
                        className = "ScpConversationsManager",
                        enclosingClassName = "updateConversationsCacheWithConversationMetaDataUpdate")
                    val threadMetaData = it.threadMetaData

                    logDebug(
                        message = "Updated threadMetaData :\n" +
                                "Contact details : ${threadMetaData.id}@${threadMetaData.ecoId}\n" +
                                "Last message   : ${threadMetaData.lastMessage}\n" +
                                "Unread counter : ${threadMetaData.unreadMessages}\n",
                        className = "ScpConversationsManager",
                        enclosingClassName = "updateConversationsCacheWithConversationMetaDataUpdate"
                    )

                    var conversationIndex = -1
                    // Find the conversation to update and update it
                    conversationListCache?.let { conversationWrapperList ->
                        conversationListCopy = conversationWrapperList
                        // Only service-provider wrappers are considered. One matches when its
                        // threadId equals the threadId of the refetched thread.
                        conversationIndex =  conversationWrapperList.indexOfFirst { conversation ->
                            if (conversation is ServiceProviderConversationWrapper) {
                                (conversation.threadId == threadMetaData.threadId)
                            } else false
                        }
                        if(conversationIndex != -1) {
                            // The index predicate accepts only ServiceProviderConversationWrapper
                            // entries, so this cast has the type of the found entry.
                            val serviceProviderConversation = conversationListCopy[conversationIndex] as ServiceProviderConversationWrapper
                            logDebug(
                                message = "Service conversation found in the cache should update it",
                                className = "ScpConversationsManager",
                                enclosingClassName = "updateConversationsCacheWithConversationMetaDataUpdate"
                            )
                            // The entry's own service node is the only candidate, so the rewrap
                            // keeps that node and does not consult the contact cache. With no node
                            // the list is empty, and wrapConversationServiceProvider goes to its
                            // fallback wrapper.
                            val contactList = ArrayList<BaseContactWrapper>().apply {
                                serviceProviderConversation.serviceNode?.let { this.add(it) }
                            }
                            // A null result leaves the old service entry at this index.
                            val wrappedConversation = wrapConversationServiceProvider(contactList, threadMetaData)
                            wrappedConversation?.let { conversation ->
                                conversationListCopy[conversationIndex] = conversation
                            }
                        }
                    }

                    if (conversationListCache == null || conversationIndex == -1) {
                        logDebug(
                            message = "Not an existing service conversation create a new one",
                            className = "ScpConversationsManager",
                            enclosingClassName = "updateConversationsCacheWithConversationMetaDataUpdate"
                        )
                        // A new thread is wrapped through processServiceProviderConversations,
                        // which matches it against the service nodes in the contact cache, and any
                        // wrapper produced is appended.
                        val newThreadMetaDataList = ArrayList<ThreadMetaData>().apply {
                            this.add(threadMetaData)
                        }
                        processServiceProviderConversations(newThreadMetaDataList).let { conversationList ->
                            conversationListCopy.addAll(conversationList)
                        }
                    }
                }
            })
        }

        // Reached by the service branch, and also when conversationId is empty. In the empty case
        // the list is saved unchanged.
        saveConversations(conversationListCopy)

        logDebug(
            message = "Conversations cache is updated with the new conversation",
            className = "ScpConversationsManager",
            enclosingClassName = "updateConversationsCacheWithConversationMetaDataUpdate"
        )
    }

    /**
     * Wrap the data objects in a group conversation wrapper [GroupConversationWrapper]
     *
     * @param metaData the group wrapper
     * @param conversationMetaData to be wrapped into [GroupConversationWrapper]
     */
    private fun wrapConversationGroup(
        metaData: Any?,
        conversationMetaData: ConversationMetaData
    ): ConversationWrapperInterface? {
        logDebug(
            message = "metaData = ${metaData?.javaClass?.simpleName ?: ""} metaData == ${if(metaData == null) "null" else "not null"} metaData = $metaData conversationMetaData = $conversationMetaData",
            className = "ScpConversationsManager",
            enclosingClassName = "wrapConversationGroup"
        )

        // Both branches build a GroupConversationWrapper. Without a GroupContactWrapper, the
        // contact and list details are null, so the conversation is still listed before its group
        // details exist.
        return if (metaData != null && (metaData is GroupContactWrapper)) {// if group info is ready
            logDebug(
                message = "groupDetails are here",
                className = "ScpConversationsManager",
                enclosingClassName = "wrapConversationGroup"
            )
            // listDetails is taken from the group contact and passed on as the wrapper's group
            // details.
            val groupDetails = metaData.listDetails
            GroupConversationWrapper(
                conversationMetaData,
                metaData,
                createMessageWrapper(conversationMetaData),
                groupDetails
            )
        } else { // if group info not ready
            logDebug(
                message = "groupDetails are null",
                className = "ScpConversationsManager",
                enclosingClassName = "wrapConversationGroup"
            )

            GroupConversationWrapper(
                conversationMetaData,
                null,
                createMessageWrapper(conversationMetaData),
                null
            )
        }
    }

    /**
     * Wrap the data objects in a person to person conversation wrapper [PersonConversationWrapper]
     * or in a service conversation wrapper [ServiceConversationClassicWrapper]
     *
     * @param personContact the contact to be added to the conversation
     * @param conversationMetaData to be wrapped into the conversation wrapper
     *
     * @return [ConversationWrapperInterface] that wraps the conversation meta data, or null if the contact
     * is not activated or wrapping failed
     */
    private fun wrapConversationPerson(
        personContact: BaseSingleContactWrapper,
        conversationMetaData: ConversationMetaData
    ): ConversationWrapperInterface? {
        // Only a true isActivated passes. A null member, false, or null all leave this
        // conversation out of the list.
        if (personContact.member?.isActivated != true) {
            logInfo(
                "${personContact.member}",
                "Failed to wrap single conversation: ${conversationMetaData.conversationId}. " +
                        "The provided contact has no encryption certificate",
                "[-] ScpConversationsManager [-] wrap"
            )
            return null
        }
        // Built once before the type check, so every branch below receives the same last-message
        // wrapper.
        val conversationId: MessageWrapper? = createMessageWrapper(conversationMetaData)
        return try {
            // Person contacts get a person wrapper and service contacts the classic service
            // wrapper. Any other single-contact subtype goes to WrapConversationPersonWrapper.
            when (personContact) {
                is PersonContactWrapper -> PersonConversationWrapper(
                    conversationMetaData,
                    conversationId,
                    personContact
                )
                is ServiceContactWrapper -> ServiceConversationClassicWrapper(
                    conversationMetaData,
                    conversationId,
                    personContact
                )
                else -> WrapConversationPersonWrapper(conversationMetaData, conversationId, conversationMetaData, conversationId, personContact)
            }
        } catch (e: InstantiationException) {
            // Only InstantiationException from a constructor is caught here. The conversation is
            // then dropped as null, and any other exception propagates to the caller.
            logWarning(
                e.message,
                "Failed to wrap single conversation: ${conversationMetaData.conversationId}",
                "[-] ScpConversationsManager [-] wrapConversationPerson"
            )
            null
        }
    }

    /**
     * Wrap the data objects in a Service provider conversation wrapper [ServiceProviderConversationWrapper]
     *
     * @see [Person2ServiceConversationWrapper]
     * @see [Service2PersonConversationWrapper]
     * @see [Anonymous2ServiceConversationClassicWrapper]
     *
     *
     * @param data the threadMetaData that gets wrapped into the [ServiceProviderConversationWrapper]
     * @return [ConversationWrapperInterface] of the service conversation, or null if it could not be created
     *
     */
    private fun wrapConversationServiceProvider(
        contactMetaDataList: List<BaseContactWrapper>,
        data: ThreadMetaData
    ): ConversationWrapperInterface? {
        // threadId starts empty so the error log below has a value to print if reading or
        // splitting the thread id throws.
        var threadId = ""
        val serviceProviderUUID: String
        val serviceVersionUUID: String
        try {
            threadId = data.threadId
            logWithCaller(
                message = "wrapConversationServiceProvider- Got threadId < ${data.threadId} filteredServiceVersions.size = ${contactMetaDataList.size}",
                callerName = " wrapConversationServiceProvider | ScpConversationsManager"
            )
            // Part 0 of the threadId is later compared with a node's serviceProviderUUID and part
            // 1 with its serviceVersionUUID. Any exception while splitting returns null, and
            // callers drop that thread.
            serviceProviderUUID = threadId.splitThreadIdByIndex(0)
            serviceVersionUUID = threadId.splitThreadIdByIndex(1)

        } catch (e: Exception) {
            logError(
                e.message,
                "Failed split thread id: ($threadId), skipping and continue\n",
                "[-] ScpConversationsManager [-] wrapConversationServiceProvider "
            )
            return null
        }

        logDebug(
            message = "\nfilteredServiceVersions.size = ${contactMetaDataList.size}",
            className = "ScpConversationsManager",
            enclosingClassName = "wrapConversationServiceProvider"
        )
        var serviceNodeFound: ServiceNode? = null
        // The loop does not stop at a match, so when several service nodes share the version UUID,
        // the last one in the list is kept. Contacts that are not ServiceNode are ignored.
        for ( (index,contact) in contactMetaDataList.withIndex()) {
            if (contact is ServiceNode) {
                logDebug(
                    message = "\ncontact.serviceVersionUUID = ${contact.serviceVersionUUID}, " +
                            "serviceVersionUUId = $serviceVersionUUID, contact.serviceVersionUUID == serviceVersionUUId ? = ${contact.serviceVersionUUID == serviceVersionUUID}",
                    className = "ScpConversationsManager",
                    enclosingClassName = "wrapConversationServiceProvider"
                )
                if (contact.serviceVersionUUID == serviceVersionUUID) {
                    serviceNodeFound = contact
                    logDebug(
                        message = "\nserviceNodeFound = $serviceNodeFound",
                        className = "ScpConversationsManager",
                        enclosingClassName = "wrapConversationServiceProvider"
                    )
                } else {
                    logDebug(
                        message = "\nIteration is over in index $index",
                        className = "ScpConversationsManager",
                        enclosingClassName = "wrapConversationServiceProvider"
                    )
                }
            }
        }

        var serviceConversationWrapper: ServiceProviderConversationWrapper? = null
        // createMessageWrapper uses the threadId as this wrapper's id, because data is a
        // ThreadMetaData.
        val messageWrapper = createMessageWrapper(data)
        //Wrap in case of a service node is found
        if (serviceNodeFound != null) {
            try {
                // The node is used only when its provider UUID also equals part 0. The version
                // UUID was already matched in the loop. A node that matches on version alone
                // leaves the wrapper null, and the fallback below applies.
                logWithCaller(
                    message = "Got serviceNode ${serviceNodeFound.serviceVersionUUID} " + "\n" +
                            serviceNodeFound.toString(),
                    callerName = "[-] ScpConversationsManager [-] wrapConversationServiceProvider "
                )
                //If service provider uuid and service version uuid are matched
                if (serviceNodeFound.serviceProviderUUID == serviceProviderUUID &&
                    serviceNodeFound.serviceVersionUUID == serviceVersionUUID) {
                    logDebug(
                        message = "uuid's are matched with $serviceNodeFound ${serviceNodeFound::class.java.simpleName}",
                        className = "ScpConversationsManager",
                        enclosingClassName = "wrapConversationServiceProvider"
                    )
                    // The node's model class picks the wrapper class. Any type other than the
                    // three models logs an error and yields null, which also sends control to the
                    // fallback.
                    serviceConversationWrapper = when (serviceNodeFound) {
                        //Create person service conversation wrapper
                        is Person2ServiceModel -> Person2ServiceConversationWrapper(
                            data,
                            messageWrapper,
                            serviceNodeFound,
                            threadId
                        )
                        //Create service person conversation wrapper
                        is Service2PersonModel -> Service2PersonConversationWrapper(
                            data,
                            messageWrapper,
                            serviceNodeFound,
                            threadId
                        )
                        //Create anonymous service conversation wrapper
                        is Anonymous2ServiceModel -> Anonymous2ServiceConversationClassicWrapper(
                            data,
                            messageWrapper,
                            serviceNodeFound,
                            threadId
                        )
                        else -> {
                            logErrorWithCaller(
                                message = "Failed to find the type of service node: ($serviceNodeFound) for threadId:($threadId)",
                                callerName = "[-] ScpConversationsManager [-] wrapConversationServiceProvider "
                            )
                            null
                        }
                    }
                }
            } catch (e: Exception) {
                logError(
                    e.message,
                    "failed creating a conversation wrapper: (${e.message}), skipping and continue",
                    "[-] ScpConversationsManager [-] wrapConversationServiceProvider "
                )
                // Any exception from a wrapper constructor clears the result so that the fallback
                // below still runs.
                serviceConversationWrapper = null
            }
        }
        //In case no conversation wrapper could be created
        if (serviceConversationWrapper == null) {
            try {
                logDebug(
                    message = "serviceNodeFound is Service2PersonConversationWrapper",
                    className = "ScpConversationsManager",
                    enclosingClassName = "wrapConversationServiceProvider"
                )
                //Fall back to a service to person conversation
                serviceConversationWrapper = Service2PersonConversationWrapper(
                    data,
                    messageWrapper,
                    serviceNodeFound,
                    threadId
                )
            } catch (e: InstantiationException) {
                logError(
                    e.message,
                    "failed creating service conversation with no contact data: (" + e.message + ")",
                    "[-] ScpConversationsManager [-] wrapConversationServiceProvider "
                )
            }
        }
        return serviceConversationWrapper
    }

    /**
     * For ConversationMetaData, the id is the last message's conversationId, which is null when
     * there is no last message. For ThreadMetaData, the id is the threadId. Any other argument,
     * null included, returns null without calling MessageWrapper.wrapMessage.
     */
    private fun createMessageWrapper(model: Any?): MessageWrapper? {
        val message: Message?
        val id: String?
        if (model is ConversationMetaData){
            message = model.lastMessage
            id = model.lastMessage?.conversationId
        }else if (model is ThreadMetaData){
            message = model.lastMessage
            id = model.threadId
        }else{
            return null
        }

        return MessageWrapper.wrapMessage(message, id)
    }

    /**
     * Process an event that was triggered by the Service Communication Platform, this method will be
     * called from the parent class [ScpManager].
     * Handles new message, new response, conversation meta data update, message status update
     * and message or response id update events
     *
     */
    override fun handleEvent(
        event: EventFrameworkEvent
    ) {
        logDebug(
            message = event.toString(),
            className = "ScpConversationsManager",
            enclosingClassName = "processEventFromMasterControllerQueued"
        )

        // Each handled platform event becomes exactly one request event for publishEvent. For
        // example, a ResponseIdUpdateEvent becomes MessageRouteEvent(messageId, fromId, toId),
        // while MessageIdUpdateEvent carries only its two ids into MessageRoute.
        val requestEvent = when (event) {
            is ConversationMetaDataUpdateEvent -> {
                // The cache update is called first, on the calling thread, and a ConversationEvent
                // with the same conversationId is published afterwards.
                updateConversationsCacheWithConversationMetaDataUpdate(event)
                ConversationEvent(event.conversationId)
            }
            is NewMessageEvent -> {
                val data: Message = event.messageData
                MessageEvent(data)
            }
            is NewResponseEvent -> {
                val data: Response = event.response
                ResponseEvent(data)
            }
            is MessageStatusUpdateEvent -> {
                val messId = event.messageId
                val msgStatus: MessageStatus = event.currentStatus
                MessageStatusEvent(messId, msgStatus)
            }
            is MessageIdUpdateEvent -> {
                val fromId: String = event.fromId
                val toId: String = event.toId
                MessageRoute(fromId, toId)
            }
            is ResponseIdUpdateEvent -> {
                val messageId: String = event.messageId
                val fromId: String = event.fromId
                val toId: String = event.toId
                MessageRouteEvent(messageId, fromId, toId)
            }
            else -> {
                logError(
                    message = "Unexpected even $event",
                    className = "ScpConversationsManager",
                    enclosingClassName = "processEventFromMasterControllerQueued"
                )

                // Returning here skips publishEvent, so an event type without a branch produces no
                // request event.
                return
            }
        }
        publishEvent(requestEvent)
    }

    /**
     * Add the events that should be listened by this Manager class
     *
     */
    override fun initialize() {
        logDebug(
            "subscribeToEvents to conversation events",
            className = "ScpConversationManager",
            enclosingClassName = "subscribeToEvents"
        )
        // Each class registered here needs a matching branch in handleEvent. An unmatched type
        // reaches the else branch there and is dropped.
        // The base holds the event types in a HashSet; it is filled here in place.
        val eventTypes = eventTypes as MutableSet<Class<out EventFrameworkEvent>>
        // Because this is a set, calling initialize again adds no duplicate entries.
        eventTypes.add(ConversationMetaDataUpdateEvent::class.java)
        eventTypes.add(NewMessageEvent::class.java)
        eventTypes.add(NewResponseEvent::class.java)
        eventTypes.add(MessageStatusUpdateEvent::class.java)
        eventTypes.add(MessageIdUpdateEvent::class.java)
        eventTypes.add(ResponseIdUpdateEvent::class.java)
    }

    /**
     * Get more messages of conversation in one thread
     *
     * @param conversationId the id of the conversation to get messages from
     * @param dateType the type of date fetching messages from
     * @param messageCount the count of the messages to be fetched
     * @param messageId the id of the message to fetch the conversation thread from 'more of the
     * current conversation'
     * @param getConversationsCallable listen to theresult of the message list fetching request
     */
    fun getConversationAsync(
        conversationId: String,
        messageCount: Int,
        messageId: String,
        dateType: DateType,
        getConversationsCallable: MessagesListener
    ) {
        logDebug(
            message = "Getting conversation with \nconversationId   : $conversationId " +
                    "\nmessageCount     : $messageCount " +
                    "\nmessageId        : $messageId " +
                    "\nDateType         : $dateType",
            className = "ScpConversationsManager",
            enclosingClassName = "getConversationAsync"
        )
        // Returns at once. GetConversationAsyncCoroutine runs on the IO dispatcher and delivers
        // the fetched messages through getConversationsCallable.
        launchIO {
            getConversationAsyncCoroutine(
                conversationId, messageCount,
                messageId, dateType, getConversationsCallable
            )
        }
    }

    /**
     * Method to find the conversation in the conversations cache based on the conversationId or threadId
     *
     * @param conversationId the conversationId in case of person conversation or group conversation
     * @param threadId the threadId in case of service conversation
     */
    fun findConversation(conversationId: String, threadId: String): ConversationWrapperInterface? {
        getCachedConversations()?.let {
            // A non-empty threadId searches only service-provider conversations. Otherwise person
            // and group conversations are matched on conversationId. With no cache, the result is
            // null.
            return if (threadId.isNotEmpty()) {
                it.firstOrNull { conversation ->
                    (conversation is ServiceProviderConversationWrapper) && (conversation.threadId == threadId)
                }
            } else {
                it.firstOrNull { conversation ->
                    ((conversation is GroupConversationWrapper) && (conversation.conversationId == conversationId)) ||
                            ((conversation is PersonConversationWrapper) && (conversation.conversationId == conversationId))
                }
            }
        }
        return null
    }

    /**
     * Get the conversations list and process the request depending on forceUpdateCache flag
     *
     *@param listener listen to theresult of the getConversationList operation
     *@param forceUpdateCache         true to force getConversationList of all items and reload
     *      them from the server, false to use available   data from the cache if there is any
     */
    fun getConversationList(listener: ConversationsListener, forceUpdateCache: Boolean) {
        // getAllConversations runs on the IO dispatcher. The adapter passes data.toList(), a fresh
        // list, so the caller does not receive the cached list object itself, and it forwards
        // errors unchanged.
        launchIO {
            getAllConversations(object : ConversationsListener {
                override fun onConversations(data: List<ConversationWrapperInterface>) {
                    listener.onConversations(data.toList())
                }

                override fun onError(errorType: ErrorType, errorMessage: String, errorCode: Int) {
                    listener.onError(errorType, errorMessage, errorCode)
                }

            }, forceUpdateCache)
        }
    }

    /**
     * Get the messages that are inside one thread
     *
     * @param threadId The threadId to get conversations for
     * @param getMessagesForThreadCallable Return the result
     */
    fun getMessagesForThreadAsync(
        threadId: String,
        getMessagesForThreadCallable: MessageListListener
    ) {
        // Returns at once. The thread's messages reach the listener from
        // GetMessagesForThreadAsyncCoroutine on the IO dispatcher.
        launchIO {
            getMessagesForThreadAsyncCoroutine(threadId, getMessagesForThreadCallable)
        }
    }

    /**
     * Send the message
     *
     * @param messageData The message object
     * @param sendMessageCallable the handler of the request
     */
    fun sendMessageSendEvent(messageData: Message, sendMessageCallable: ErrorTextListener) {
        logDebug(
            message = "Sending the [ message $messageData ]",
            className = "ScpConversationsManager",
            enclosingClassName = "sendMessageSendEvent"
        )

        // The send is handed to SendMessageSendEventTask on the IO dispatcher, and success or an
        // error text comes back through sendMessageCallable.
        launchIO {
            sendMessageSendEventCoroutine(messageData, sendMessageCallable)
        }
    }

    /**
     * Send message read event to uiWrapper, will trigger the message read event and inform the sender of the read state of the message
     *
     * @param messagesList the list of messages to send the read event on
     */
    fun sendMultipleMessageReadEvent(
        messagesList: List<MessageWrapper>,
        sendMessageReadCallable: EventListener
    ) {
        logDebug(
            message = "Sending message read event for messages size : ${messagesList.size}",
            className = "ScpConversationManager",
            enclosingClassName = "sendMultipleMessageReadEvent"
        )

        // messagesList.last() is evaluated only when this lambda is invoked. That happens only
        // inside the non-empty branch below, so an empty list never reaches last(). The published
        // ConversationEvent uses the conversationId of the last message.
        val notifyUiAfterUpdatingConversations = {
            val conversationId = messagesList.last().conversationId
            val conversationListUpdate = ConversationEvent(conversationId)
            publishEvent(conversationListUpdate)
        }

        launchIO {
            // An empty list does nothing at all: no read events are sent, no cache work is done
            // and no notification is published.
            if (messagesList.isNotEmpty()) {
                // One MessageReadEvent is sent per message. For example, five messages send five
                // events, and the callback can fire once for each matching result.
                messagesList.forEach {
                    sendMessageReadEvent(it.messageId, sendMessageReadCallable)
                }

                val conversationListCache = getCachedConversations()

                // A missing or empty cache, or one holding a single entry, triggers a forced
                // refetch of all conversations. The UI is notified once that refetch reports,
                // whether it succeeds or fails.
                if (conversationListCache.isNullOrEmpty() || conversationListCache.size == 1) {
                    logDebug(
                        message = "The current conversations cache is empty or all the current conversation exists in the cache. Pull all conversations to update cache",
                        className = "ScpConversationsManager",
                        enclosingClassName = "sendMultipleMessageReadEvent"
                    )
                    getConversationList(object : ConversationsListener {
                        override fun onConversations(data: List<ConversationWrapperInterface>) {
                            notifyUiAfterUpdatingConversations()
                        }

                        override fun onError(
                            errorType: ErrorType,
                            errorMessage: String,
                            errorCode: Int
                        ) {
                            notifyUiAfterUpdatingConversations()
                        }
                    }, true)
                } else {
                    logDebug(
                        message = "Updating the conversations cache for the conversation ${messagesList.last().conversationId} threadId ${messagesList.last().threadId}",
                        className = "ScpConversationsManager",
                        enclosingClassName = "sendMultipleMessageReadEvent"
                    )
                    // With a larger cache, only the last message's conversation is refreshed. A
                    // synthetic update event is fed through the same synchronized method that
                    // handleEvent uses, and the notification is published after that call returns.
                    updateConversationsCacheWithConversationMetaDataUpdate(
                        ConversationMetaDataUpdateEvent(
                            messagesList.last().conversationId,
                            messagesList.last().threadId
                        )
                    )
                    logDebug(
                        message = "Notifying the conversations cache after the conversation meta data is updated",
                        className = "ScpConversationsManager",
                        enclosingClassName = "sendMultipleMessageReadEvent"
                    )
                    notifyUiAfterUpdatingConversations()
                }
            }

        }
    }

    /**
     * The response read event is sent on the IO dispatcher through ResponseReadEventTask. The
     * callback defaults to null, so callers may leave it out.
     */
    fun sendResponseReadEvent(
        responseId: String,
        callback: EventListener? = null){
        launchIO {
            sendResponseReadEventCoroutine(responseId, callback)
        }
    }


    /**
     * Upload the data and return the result to the callable
     *
     * @param data The data to be uploaded
     * @param permissionTo the contacts that are permitted to access the data
     * @param uploadMediaCallable Return the result
     */
    fun uploadMediaAsync(
        data: ByteArray,
        permissionTo: List<ContactIdentifier>,
        uploadMediaCallable: PairListener
    ) {
        // The bytes and the permitted contacts go to UploadMediaTask on the IO dispatcher, and the
        // outcome arrives through uploadMediaCallable.
        launchIO {
            uploadMediaAsyncCoroutine(data, permissionTo, uploadMediaCallable)
        }
    }

    /**
     * Each helper below builds one worker class with this manager and its arguments. The suspend
     * variants use with, so the worker's method runs with the worker as receiver inside the
     * launching scope.
     */
    private suspend fun CoroutineScope.generateConversationListCoroutine(
        threadList: List<ThreadMetaData>,
        conversationList: List<ConversationMetaData>,
        listener: ConversationsListener
    ) = with(GenerateConversationListCoroutine(this@ScpConversationsManager, threadList, conversationList, listener)) { run() }

    /**
     * The lists are boxed in Ref.ObjectRef holders, whose element field can be reassigned, before
     * being handed to GetAllConversationsCoroutine.
     */
    private suspend fun CoroutineScope.getAllConversationsCoroutine(
        conversationList: List<ConversationMetaData>,
        threadList: List<ThreadMetaData>,
        listener: ConversationsListener
    ) = with(
        GetAllConversationsCoroutine(
            this@ScpConversationsManager,
            Ref.ObjectRef<List<ConversationMetaData>>().apply { element = conversationList },
            Ref.ObjectRef<List<ThreadMetaData>>().apply { element = threadList },
            listener
        )
    ) { getAllConversations() }

    private suspend fun CoroutineScope.getConversationAsyncCoroutine(
        conversationId: String,
        messageCount: Int,
        messageId: String,
        dateType: DateType,
        listener: MessagesListener
    ) = with(
        GetConversationAsyncCoroutine(this@ScpConversationsManager, conversationId, messageCount, messageId, dateType, listener)
    ) { getConversationAsync() }

    private suspend fun CoroutineScope.getMessagesForThreadAsyncCoroutine(threadId: String, listener: MessageListListener) =
        with(GetMessagesForThreadAsyncCoroutine(this@ScpConversationsManager, threadId, listener)) { getMessagesForThreadAsync() }

    /**
     * Unlike the other tasks, SendMessageSendEventTask receives the coroutine scope as the
     * argument to run.
     */
    private fun CoroutineScope.sendMessageSendEventCoroutine(message: Message, listener: ErrorTextListener) =
        SendMessageSendEventTask(this@ScpConversationsManager, message, listener).run(this)

    /**
     * These two tasks run without a scope argument, although each is still invoked from inside a
     * launchIO block.
     */
    private fun sendResponseReadEventCoroutine(responseId: String, listener: EventListener?) =
        ResponseReadEventTask(this, responseId, listener).run()

    private fun uploadMediaAsyncCoroutine(data: ByteArray, permissionTo: List<ContactIdentifier>, listener: PairListener) =
        UploadMediaTask(this, data, permissionTo, listener).run()

    companion object {
        // Holds the shared instance that getManager creates.
        private var scpConversationsManagerInstance: ScpConversationsManager? = null

        @JvmStatic
        fun getManager(): ScpConversationsManager {
            // The instance is created on the first call and returned unchanged by every later
            // call.
            if (scpConversationsManagerInstance == null) {
                scpConversationsManagerInstance = ScpConversationsManager()
            }
            return scpConversationsManagerInstance!!
        }
    }
}
