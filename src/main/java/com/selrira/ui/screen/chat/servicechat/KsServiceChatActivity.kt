/*
 * Runs a chat between the logged-in user and a service, and creates the service instance by
 * sending an init request when the thread is not yet instantiated. The Launcher puts the
 * conversation, thread and service ids plus a THREAD_STATE into an Intent, and handleIntent copies
 * them into the activity's fields. hideProgress then loads the conversation partner by
 * conversation id and passes a segment of threadId to startGettingContactList. That method finds
 * the service contact and calls createNewServiceInstance, which sends at most one init request
 * while threadState is NOT_INSTANCIATED. InitRequestCallback writes the send outcome back into the
 * same threadState, so a failed send allows a later retry.
 */
package com.selrira.ui.screen.chat.servicechat

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import com.selrira.ui.LoadState
import com.selrira.ui.activity.MessageResponseListener
import com.selrira.ui.api.ast.callbacks.ContactListener
import com.selrira.ui.api.ast.callbacks.MessageListListener
import com.selrira.ui.api.proxy.ServiceArgument
import com.selrira.ui.chat.MessageType
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.ui.screen.chat.base.KsAbstractBaseChatActivity
import com.selrira.ui.utils.extensions.getLanguage
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logErrorWithCaller
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.utils.extensions.logWithCaller
import com.selrira.ui.utils.extensions.splitThreadIdByIndex
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.PersonContactWrapper
import com.selrira.ui.wrappers.contacts.ServiceNode
import com.selrira.ui.wrappers.messages.AttachmentMessageWrapper
import com.selrira.ui.wrappers.messages.InitRequestWrapper
import com.selrira.ui.wrappers.messages.MessageWrapper
import com.selrira.ui.wrappers.messages.ProcessChatMessageWrapper
import com.selrira.ui.wrappers.messages.ResponseWrapper
import com.selrira.ui.wrappers.models.services.Person2ServiceModel
import com.selrira.ui.wrappers.service.ScpContactManager
import com.selrira.ui.wrappers.service.ScpConversationsManager
import com.selrira.wrapper.events.BoxInfo
import com.selrira.wrapper.events.DateType
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.Message
import com.selrira.wrapper.events.MessageStatus
import com.selrira.wrapper.events.RegisterForConversationEvent
import org.json.JSONException
import java.util.Date

/**
 * Fills in the base chat activity's hooks for service conversations; several UI hooks are left as
 * empty overrides.
 */
internal open class KsServiceChatActivity : KsAbstractBaseChatActivity() {
    /**
     * Starts as INSTANCIATED, so no init request is sent until handleIntent reads NOT_INSTANCIATED
     * from the launching intent; InitRequestCallback also writes this field.
     */
    private var threadState =
        THREAD_STATE.INSTANCIATED

    /**
     * Sent through the Intent as a Serializable extra, which works because Kotlin enums are
     * Serializable.
     */
    enum class THREAD_STATE {
        NOT_INSTANCIATED, INSTANCIATED
    }

    /**
     * Both launchers write the extra keys that handleIntent reads back, including
     * EXTRA_THREAD_STATE, which handleIntent requires.
     */
    companion object Launcher {
        /**
         * Starts given activity as [KsServiceChatActivity].
         *
         * @param loggedInUser User identifier containing user information to start chat functionality with.
         */
        @Suppress("LongParameterList")
        fun launch(
            sourceActivity: Activity,
            threadId: String,
            loggedInUser: KsUserIdentifier?,
            serviceVersionUUID: String,
            serviceProviderUUID: String,
            conversationId: String,
            startedFromHistory: Boolean,
            threadState: THREAD_STATE
        ) {
            // The service version and provider UUIDs are stored as extras; handleIntent does not
            // read them back.
            val intent = Intent(sourceActivity, KsServiceChatActivity::class.java)
            intent.putExtra("EXTRA_CHAT_ID", conversationId)
            intent.putExtra("EXTRA_THREAD_ID", threadId)
            // A user identifier that is not Parcelable turns into a null extra instead of a cast
            // failure.
            intent.putExtra(
                "EXTRA_CHAT_LOGGED_IN_USERIDENTIFIER",
                loggedInUser as? Parcelable
            )
            intent.putExtra(
                "EXTRA_SERVICE_VERSION_UUID", serviceVersionUUID
            )
            intent.putExtra(
                "EXTRA_SERVICE_PROVIDER_UUID", serviceProviderUUID
            )
            intent.putExtra("START_CHAT_WITH_HISTORY", startedFromHistory)
            intent.putExtra("EXTRA_THREAD_STATE", threadState)

            sourceActivity.startActivity(intent)
        }

        /**
         * Starts given activity as [KsServiceChatActivity] for result.
         *
         * @param loggedInUser User identifier containing user information to start chat functionality with.
         */

        fun launchForResult(
            sourceActivity: Activity,
            threadId: String,
            loggedInUser: KsUserIdentifier?,
            ecoId: String,
            userId: String,
            conversationId: String?,
            serviceProviderDetails: String?,
            serviceDetails: String?,
            requestCode: Int,
            startedFromHistory: Boolean,
            threadState: THREAD_STATE
        ) {
            // Unlike launch, this overload accepts a nullable conversation id and service strings,
            // and starts the activity with a request code so the caller receives a result.
            val intent = Intent(sourceActivity, KsServiceChatActivity::class.java)
            intent.putExtra("EXTRA_THREAD_ID", threadId)
            intent.putExtra(
                "EXTRA_CHAT_LOGGED_IN_USERIDENTIFIER",
                loggedInUser as? Parcelable
            )
            intent.putExtra("ecoId", ecoId)
            intent.putExtra("userId", userId)
            intent.putExtra("EXTRA_CHAT_ID", conversationId)
            intent.putExtra("EXTRA_SERVICE_PROVIDER_UUID", serviceProviderDetails)
            intent.putExtra("EXTRA_SERVICE_VERSION_UUID", serviceDetails)
            intent.putExtra("EXTRA_THREAD_STATE", threadState)
            intent.putExtra("START_CHAT_WITH_HISTORY", startedFromHistory)
            sourceActivity.startActivityForResult(intent, requestCode)
        }
    }

    //region Override / Implement interface methods
    /**
     * Determines service contact from given service version UUID if one exists.
     */
    private fun startGettingContactList(versionUUID: String) {
        // The lookup blocks the calling thread until the service contact is resolved or null is
        // returned.
        val filter = ScpContactManager.getInstance()
        filter.getContactByServiceVersionUUIDBlocking(versionUUID)?.let { node ->
            logTrace(
                this, "ScpContactsFilter " +
                        "getContactByServiceVersionUUIDBlocking finished :($node) " +
                        "currentUser is ${ContactDataHandler.getInstance().getLoggedInUser()?.getUserIdentifier()}",
                "checkForService2Person", "KsServiceChatActivity"
            )

            // Progress data is updated before the init request, so the UI state reflects the found
            // contact even if no request is sent.
            updateStateAndContactsProgressData(node)

            // Only a non-null node reaches this call; createNewServiceInstance still checks that
            // it is a ServiceNode.
            createNewServiceInstance(node)

        } ?: run {
            logWarning(this, "No contact matching the current service version uuid",
                "checkForService2Person", "KsServiceChatActivity")

            // A null is passed so the progress data is still updated when no contact matches the
            // UUID.
            updateStateAndContactsProgressData(null)
        }
    }

    /**
     * Turns the looked-up contact into an init request; contacts that are not ServiceNode only
     * produce an error log.
     */
    private fun createNewServiceInstance(node: BaseContactWrapper?) {
        logWithCaller("Asking for service provider")
        //get the Service for current conversation as Service
        //create Initialisation Message
        //send the init message
        val serviceNode = (node as? ServiceNode)
        if (serviceNode != null) {
            // The check and the flip to INSTANCIATED happen together inside this block, so later
            // calls send nothing until InitRequestCallback sets NOT_INSTANCIATED again.
            synchronized(this.threadState) {
                if (threadState == THREAD_STATE.NOT_INSTANCIATED) {
                    // The state is flipped before the logged-in user and service name are checked,
                    // so it stays INSTANCIATED when either of them is missing.
                    threadState =
                        THREAD_STATE.INSTANCIATED
                    logWithCaller(
                        "Business Logic version = ${serviceNode.businessLogicVersion} " +
                                "\nBuild init message for  reactivation -> ${intent.hasExtra(
                                    "EXTRA_PREV_LOGGED_IN_USER_ID")} " +
                                "deviceId -> ${intent.hasExtra("EXTRA_DEVICE_ID")}",
                        "KsServiceChatActivity [-] createNewServiceInstance")

                    // A previous user id from EXTRA_PREV_LOGGED_IN_USER_ID takes the place of the
                    // current user id, and its presence also marks the request as a reactivation;
                    // the device id is passed only when EXTRA_DEVICE_ID exists.
                    ContactDataHandler.getInstance().getLoggedInUser()?.let { loggedInUser ->
                        serviceNode.name?.let { serviceName ->

                            this.sendInitRequestMessage(
                                serviceName,
                                threadId,
                                this.getLanguage(),
                                serviceNode.businessLogicVersion,
                                conversationId.toString(),
                                BoxInfo.OUTBOX,
                                MessageStatus.NOT_SENT,
                                "3",
                                loggedInUser.getUserIdentifier().tenantId,
                                //pick the right userId for the wrapper
                                intent.getStringExtra("EXTRA_PREV_LOGGED_IN_USER_ID") ?: loggedInUser.userId,
                                Date(),
                                if (intent.hasExtra("EXTRA_DEVICE_ID")) intent.getStringExtra("EXTRA_DEVICE_ID") else null,
                                intent.hasExtra("EXTRA_PREV_LOGGED_IN_USER_ID"),
                                InitRequestCallback(loggedInUser, this, serviceNode))

                        } ?: logErrorWithCaller("sending InitRequest failed, service name is not availble")

                    } ?: logError(this, "loggedInUserIdentifier was null", "createNewServiceInstance", "KsServiceChatActivity")
                }
            }
        } else {
            logErrorWithCaller("sending InitRequest failed, service node is not availble")
        }
    }

    /**
     * Returns true once the wrapper's sendMessage call returns, and false after one of the three
     * caught exceptions has been passed to errorHandlerLogger.
     */
    private fun sendInitRequestMessage(
        serviceName: String, threadId: String,
        languageCode: String, businessLogicVersion: Int, conversationId: String,
        deliveryStatus: BoxInfo, status: MessageStatus,
        ecoId: String, tenantId: String, userId: String, date: Date,
        deviceId: String?, isReactivation: Boolean?, responseHandler: MessageResponseListener
    ): Boolean {
        logWithCaller("Send init request message KsAbstractBaseChatActivity [-] sendInitRequestMsg - >  isItReactivation : $isReactivation")
        try {
            // The reactivation variant needs both a true flag and a device id; for example, a
            // reactivation without EXTRA_DEVICE_ID falls back to the plain request.
            val initRequest = if (isReactivation != null && isReactivation && deviceId != null) {
                // for reactivation purpose
                InitRequestWrapper(
                    serviceName, threadId, languageCode, businessLogicVersion, conversationId,
                    deliveryStatus, status, ecoId, tenantId, userId, date, deviceId
                ).apply {
                    setReactivationProcess(true)
                }
            } else {
                InitRequestWrapper(
                    serviceName, threadId, languageCode, businessLogicVersion, conversationId,
                    deliveryStatus, status, ecoId, tenantId, userId, date
                )
            }

            // The send outcome is reported later through responseHandler, not through this return
            // value.
            initRequest.sendMessage(responseHandler)
            return true
        } catch (e: InstantiationException) {
            errorHandlerLogger.handleMessageInstantiation(
                e, this.conversationId,
                "handleGetConversationResult [-] hack [-] InitRequestWrapper [-] sendMessage", date, errorHandlerAction
            )
        } catch (e: NoSuchFieldException) {
            errorHandlerLogger.handleMessageMissingField(
                e, this.conversationId,
                "handleGetConversationResult [-] hack [-] InitRequestWrapper [-] sendMessage", date, errorHandlerAction
            )
        } catch (e: JSONException) {
            errorHandlerLogger.handleMessageJsonException(
                e, this.conversationId,
                "handleGetConversationResult  [-] hack [-] InitRequestWrapper [-] sendMessage", date, errorHandlerAction
            )
        }
        return false
    }

    /**
     * Each update reruns the contact lookup chain in hideProgress.
     */
    override fun onUpdate(update: ServiceArgument) {
        super.onUpdate(update)
        hideProgress()
    }

    override fun setLoadingVisible(visible: Boolean) {
        // not implemented
    }

    override fun showError(startedFrom: String) {
        // not implemented
    }

    /**
     * Reads the launch extras into the activity's fields and reinitializes listeners only when an
     * existing conversation is replaced by a different one.
     */
    override fun handleIntent(intent: Intent) {
        logWithCaller("enter readIntent On KsServiceChatActivity")
        val newConversationId = intent.getStringExtra("EXTRA_CHAT_ID")
        val chatIdExtra = intent.getStringExtra("EXTRA_CHAT_ID")
        val currentConversationId = conversationId
        // An empty or missing EXTRA_CHAT_ID keeps the current conversationId.
        if (!TextUtils.isEmpty(chatIdExtra)) {
            conversationId = chatIdExtra
        }

        // The extra must be present; a missing value makes this non-null cast throw. A missing
        // thread id, in contrast, becomes an empty string.
        threadState =
            intent.getSerializableExtra("EXTRA_THREAD_STATE") as THREAD_STATE
        //set thread id
        threadId = intent.getStringExtra("EXTRA_THREAD_ID") ?: ""
        startedFromHistory = intent.getBooleanExtra(
            "START_CHAT_WITH_HISTORY", false
        )
        val newInitialMessageId = intent.getStringExtra("EXTRA_MESSAGE_ID")

        // Reinitialization needs a previous id as well. For example, previous "A" and new "B"
        // reinitialize, while a previous null only stores the new id above.
        if (currentConversationId != null && !TextUtils.isEmpty(newConversationId) &&
            currentConversationId != newConversationId) {
            logWithCaller(
                "Initialize new conversation. " +
                        "Old($currentConversationId), new($newConversationId)"
            )

            conversationId = newConversationId
            initialMessageId = newInitialMessageId

            // Writing the new ids into the activity's own intent lets later reads of intent see
            // the current conversation rather than the first one.
            this.intent.let {
                it.putExtra("EXTRA_CHAT_ID", newConversationId)
                it.putExtra("EXTRA_MESSAGE_ID", newInitialMessageId)
            }

            // The flags are reset before initListeners, so the new conversation is loaded as
            // uninitialized.
            ignoreFlag = false
            conversationInitialized = false

            // The listeners are rebuilt for the new conversation, and then hideProgress reloads
            // the partner and service contact.
            initListeners()
            if (conversationId != null) {
                hideProgress()
            }

        } else {
            logWithCaller("Do not reinitialize chat, conversation id is the same.")
        }

        logTrace(
            this,
            "readIntent with values [mCurrentChatConversationId: $conversationId, " +
                    "threadId: $threadId, currentThreadState: $threadState]",
            "readIntent",
            "KsServiceChatActivity"
        )
    }

    /**
     * Sends typed text as a ProcessChatMessageWrapper; nothing is sent when there is no logged-in
     * user or no conversation id.
     */
    override fun showMessage(message: String) {
        val loggedInUser = ContactDataHandler.getInstance().getLoggedInUser()
        if (loggedInUser == null) {
            logError(this, "loggedInUserIdentifier was null", "createNewServiceInstance", "KsServiceChatActivity")
            return
        }

        // Set before the message is added, so the list scrolls to the new outgoing message.
        shouldScrollToBottom = true

        val messageWrapper = conversationId?.let {
            ProcessChatMessageWrapper(
                threadId, it, message, BoxInfo.OUTBOX, MessageStatus.NOT_SENT,
               "3", loggedInUser.getUserIdentifier().tenantId, loggedInUser.getUserIdentifier().userId, Date())
        }

        messageWrapper?.let {
            // The message is shown only when addUiMessage accepts it, but the send below runs
            // either way.
            if (addUiMessage(it)) {
                addMessageToAdapter(it, DateType.NEWER, false)
            }
        }

        // The activity acts as the response listener for the send.
        messageWrapper?.sendMessage(this)
    }

    override fun showContact(
        fileName: String?, mimeType: String?, fileData: ByteArray?,
        baseContactWrapper: BaseContactWrapper, fromUserId: String,
        fromEcoId: String, messageText: String
    ) {
        // Each missing attachment part throws NoSuchFieldException to the caller instead of
        // sending a partial message.
        if (fileName == null) {
            throw NoSuchFieldException("documentTitle must not be null")
        }

        if (mimeType == null) {
            throw NoSuchFieldException("contentType must not be null")
        }

        if (fileData == null) {
            throw NoSuchFieldException("attachmentData must not be null")
        }

        // The size is taken from the byte array's length, and the message goes to the contact's
        // conversation id rather than the activity's.
        startSendAttachmentMessage(
            AttachmentMessageWrapper(
                threadId, mimeType, fileName, fileData.size.toLong(), "", "",
                baseContactWrapper.conversationId, messageText, BoxInfo.OUTBOX,
                MessageStatus.NOT_SENT, "3", fromEcoId, fromUserId,
                Date(), MessageType.ATTACHMENT_MESSAGE, fileData
            )
        )
    }

    override fun onCancel() {
        logDebug(this, "Called", "initializeRequestConversationList", "KsServiceChatActivity")
        // Reloads every stored message for threadId and hands them to progressConversationList
        // with the current conversationId; failures are only logged.
        ScpConversationsManager.getManager().getMessagesForThreadAsync(threadId,
            object : MessageListListener {
                override fun onMessageList(messages: List<Message>) {
                    logDebug(this, "messages.size =${messages.size}", "initializeRequestConversationList | call", "KsServiceChatActivity")
                    progressConversationList(conversationId, messages)
                }

                override fun onError(err: ErrorType?, errorDescription: String, code: Int) {
                    logError(this, errorDescription, "initializeRequestConversationList | fail", "KsServiceChatActivity")
                }

            })
    }

    override fun onLoadMore(type: DateType?) {
        // not implemented
    }

    override fun onReachedEnd() {
        // not implemented
    }

    override fun onBackPressed() {
        super.onBackPressed()

        logDebug(this, "Called", "onBackPressed", "KsServiceChatActivity")

        // finish is called explicitly after the base class has handled the back press.
        this.finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        logWithCaller("onNewIntent")

        // A new intent on a running instance goes through the same parsing, so a different
        // conversation id triggers reinitialization.
        handleIntent(intent)
    }

    override fun registerForConversation() {
        // inform the event handler about the current conversation id
        logDebug(this, "mCurrentChatConversationId = $conversationId", "registerForConversation", "KsServiceChatActivity")
        // For a Person2ServiceModel partner, the partner's conversation id takes precedence,
        // falling back to the activity's id when it is null.
        if (conversationPartner is Person2ServiceModel) {

            KsEventHandlerStack.getInstance().sendEvent(
                RegisterForConversationEvent(
                    conversationPartner?.conversationId ?: conversationId
                )
            )

        } else {

            KsEventHandlerStack.getInstance().sendEvent(
                RegisterForConversationEvent(
                    conversationId
                )
            )

        }
    }


    /**
     * Loads the conversation partner by conversation id and then looks up the service contact;
     * both the success and error paths continue to startGettingContactList.
     */
    override fun hideProgress() {
        logDebug(this, "enter updateStateAndContacts On KsAbstractBaseChatActivity with : " +
                "\nmCurrentChatConversationId : ($conversationId) " +
                "\nthreadId: ($threadId)", "updateStateAndContacts", "KsServiceChatActivity")

        // abort when there is no conversation id
        if (conversationId == null) {
            // Without a conversation id, neither the partner lookup nor the init request chain
            // runs.
            logError(this, "mCurrentChatConversationId was null abort updateStateAndContacts", "call | updateStateAndContacts", "KsServiceChatActivity")
            return
        }

        // The segment at index 1 of threadId is used as the service version UUID for the later
        // lookup; an empty result aborts the chain.
        val serviceProviderId = this.threadId.splitThreadIdByIndex(1)
        if (serviceProviderId == "") {
            logErrorWithCaller("splitting threadId: ($threadId) is corrupt",
                "on KsServiceChatActivity [-] updateStateAndContacts")
            return
        }

        // The last argument of the lookup below is true when there is no logged-in user id.
        val selfId = ContactDataHandler.getInstance().getLoggedInUser()?.getUserIdentifier()?.userId

        // load contacts
        ScpContactManager.getInstance().getContactByConversationIdAsync(
            conversationId!!, object : ContactListener {
                override fun onContact(contactMetaData: BaseContactWrapper) {
                    logTrace(this, "ScpContactsFilter.startGettingOneContactByConversationID finished: " +
                            "contactMetaData = ${contactMetaData.toString()} )", "call | updateStateAndContacts", "KsServiceChatActivity")

                    // The partner is stored before the service lookup so that
                    // registerForConversation can use its conversation id.
                    conversationPartner = contactMetaData
                    startGettingContactList(serviceProviderId)
                }

                override fun onError(errorType: ErrorType?, errorDescription: String, code: Int) {
                    logError(this, "startGettingContactListSP returns error " +
                            "[$errorType, $errorDescription, $code]", "updateStateAndContacts [-] fail", "KsServiceChatActivity")

                    // The partner is cleared on error, but the service lookup still runs so the
                    // progress data is updated.
                    conversationPartner = null
                    startGettingContactList(serviceProviderId)
                }

            }, selfId == null)
    }
    //endregion

    private class InitRequestCallback(
        private val loggedInUser: PersonContactWrapper,
        private val activity: KsServiceChatActivity,
        private val serviceNode: BaseContactWrapper): MessageResponseListener {
        override fun onResponse(response: ResponseWrapper?) {
            // Nothing at the moment
        }
        /**
         * Only a SendSuccessful load state keeps the thread instantiated; any other state,
         * including a null message, resets it so the next createNewServiceInstance call can send
         * the request again.
         */
        override fun onMessage(message: MessageWrapper?) {
            if(message?.loadState == LoadState.SendSuccessful){
                activity.threadState =
                    THREAD_STATE.INSTANCIATED
                logWithCaller("sending InitRequest successful, can not init a new service chat !")
            } else {
                activity.threadState =
                    THREAD_STATE.NOT_INSTANCIATED
                logErrorWithCaller("sending InitRequest failed, can not init a new service chat !")
            }
        }
    }
}
