/*
 * Base chat screen that shows one conversation's messages, sends text, attachments and form
 * responses, and keeps the list current from service events. Intent extras are read into the state
 * fields in onCreate, then initListeners clears the list, registers the subclass and starts its
 * load. Loaded batches pass through handleGetConversationResult, and live messages pass through
 * progressNewMessage; both end in the adapter behind addUiMessage's conversation and duplicate
 * filter. Attachments move through onActivityResult in a fixed order (file chooser, then preview,
 * then, for PDFs, the signing screen), with the pending message held in the
 * KsUiMessageMessageHandler singleton between those steps. The service observer is added in
 * onCreate and removed in onDestroy.
 */
package com.selrira.ui.screen.chat.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.selrira.mIdentity.R
import com.selrira.securekeyboard.KeyboardController
import com.selrira.ui.activity.MessageResponseListener
import com.selrira.ui.activity.KsDocumentSignActivity
import com.selrira.ui.api.ast.requests.MessageEvent
import com.selrira.ui.api.ast.requests.MessageStatusEvent
import com.selrira.ui.api.ast.requests.ResponseEvent
import com.selrira.ui.api.proxy.AbstractService
import com.selrira.ui.api.async.UserDataService
import com.selrira.ui.api.proxy.ServiceArgument
import com.selrira.ui.api.proxy.ServiceDispatcher
import com.selrira.ui.chat.ChatContext
import com.selrira.ui.chat.KsChatBottomSheetAdapter
import com.selrira.ui.chat.KsChatMessageAdapter
import com.selrira.ui.chat.PaginationScrollListener
import com.selrira.ui.chat.MessageType
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.data.DocumentDataHandler
import com.selrira.ui.pdf.KsUiMessageMessageHandler
import com.selrira.ui.screen.filepreview.KsChatFilePreviewActivity
import com.selrira.ui.screen.chat.normal.Ks2ChatActivity
import com.selrira.ui.screen.contacts.adapter.filter.ScreenType
import com.selrira.ui.screen.contacts.selection.KsContactSelectionActivity
import com.selrira.ui.util.image.ImageResult
import com.selrira.wrapper.events.BoxInfo
import com.selrira.wrapper.events.ContactIdentifier
import com.selrira.wrapper.events.MessageStatus
import com.selrira.ui.data.model.ChatAttachmentAction
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.utils.extensions.collapse
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.managers.FileManager
import com.selrira.ui.utils.widgets.multistatelayout.LinearMultiStateView
import com.selrira.ui.utils.widgets.recylerview.KsRecyclerView
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.messages.AttachmentMessageWrapper
import com.selrira.ui.wrappers.messages.ChoiceRequestWrapper
import com.selrira.ui.wrappers.messages.ChoiceResponseWrapper
import com.selrira.ui.wrappers.messages.ErrorHandlingMessageWrapper
import com.selrira.ui.wrappers.messages.MessageWrapper
import com.selrira.ui.wrappers.messages.ResponseWrapper
import com.selrira.ui.wrappers.messages.TextEntryRequestWrapper
import com.selrira.ui.wrappers.messages.TextEntryResponseWrapper
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper
import com.selrira.ui.wrappers.messages.SignatureResponseWrapper
import com.selrira.ui.wrappers.service.ScpContactManager
import com.selrira.ui.wrappers.service.ScpConversationsManager
import com.selrira.wrapper.events.DateType
import com.selrira.wrapper.events.Message
import java.util.Date

/**
 * The common chat screen: the message list with paging, the input with send and send again, the
 * attachment and long-press sheets, and the identity of the conversation (and, for service chats,
 * of the thread). Subclasses load the messages and resolve the conversation partner.
 */
abstract class KsAbstractBaseChatActivity : KsExternalIntentActivity(), MessageResponseListener, ServiceDispatcher,
    PaginationScrollListener.PaginationCallback, ChatContext {

    // region state
    var conversationId: String? = null
    /**
     * An empty string means no thread; the send paths copy it onto outgoing messages only when it
     * is not empty.
     */
    var threadId: String = ""
    var initialMessageId: String? = null
    var startedFromHistory = false
    var conversationInitialized = false
    /**
     * While true, addUiMessage rejects every message, so nothing new reaches the list through it.
     */
    var ignoreFlag = false
    var conversationPartner: BaseContactWrapper? = null
    var processName: String? = null
    /**
     * The item whose send failed, kept while the not-sent sheet is open.
     */
    var pendingErrorItem: Any? = null
    /**
     * Set only when the activity opens with a text to send automatically, to that text's
     * conversation.
     */
    var pendingConversationId: String? = null
    /** The text of the message being forwarded, until the contact picker answers. */
    private var forwardedText: String? = null
    /**
     * Forces the next message added through addMessageToAdapter to scroll the list to the bottom,
     * and is then reset.
     */
    var shouldScrollToBottom = false
    /**
     * Counts the incoming messages that arrived while the list was scrolled away from the bottom;
     * it is shown on the badge and reset by initListeners.
     */
    var mCounterMessages = 0
    /**
     * The id of the newest message shown, updated from NEWER batches, single additions and
     * updateLastMessage.
     */
    var mLatestMessageId: String? = null
    /**
     * Written only through setLastAttachedTextBridge.
     */
    var mScollToPositionLatestAttachedTextMessageId: String? = null
    var secureKeyboard: KeyboardController? = null
    // endregion

    // region views
    var messageAdapter: KsChatMessageAdapter? = null
    lateinit var scrollListener: PaginationScrollListener
    lateinit var multiStateView: LinearMultiStateView
    lateinit var messagesRecyclerView: KsRecyclerView
    lateinit var btnShowNewMessages: View
    lateinit var unreadMessageCount: TextView
    lateinit var btnSend: View
    lateinit var inputText: EditText
    lateinit var bottomSheetAttachBehavior: BottomSheetBehavior<View>
    lateinit var bottomSheetNotSendBehavior: BottomSheetBehavior<View>
    lateinit var bottomSheetLongPressBehavior: BottomSheetBehavior<View>
    private lateinit var longPressActions: RecyclerView
    // endregion

    val errorHandlerLogger = BaseChatErrorHandler()
    /**
     * Error messages built by errorHandlerLogger come back through here and are shown like any new
     * message.
     */
    val errorHandlerAction: (ErrorHandlingMessageWrapper) -> Unit = { progressNewMessage(it) }

    // region hooks of the subclasses
    abstract fun showError(startedFrom: String)

    /** Builds and sends a text message. */
    abstract fun showMessage(message: String)

    /** Sends a PDF attachment. */
    @Throws(NoSuchFieldException::class)
    abstract fun showContact(
        documentTitle: String?, contentType: String?, attachmentData: ByteArray?,
        baseContactWrapper: BaseContactWrapper, fromUserId: String, fromEcoId: String, messageText: String
    )

    /** Reads the conversation (and thread) from the intent. */
    abstract fun handleIntent(intent: Intent)

    /** The initial load of the conversation. */
    abstract fun onCancel()

    /** Registers for the events of the current conversation. */
    abstract fun registerForConversation()
    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        // The views are bound in this order: layout, list and paging, sheets, then the intent
        // state, and last the registration and initial load, which need all of the earlier steps.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ks_activity_chat)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        multiStateView = findViewById(R.id.ks_id_multi_state_view)
        messagesRecyclerView = findViewById(R.id.ks_id_rv_chat_messages)
        btnShowNewMessages = findViewById(R.id.ks_id_btn_show_new_messages)
        unreadMessageCount = findViewById(R.id.ks_id_label_unread_message_count)
        btnSend = findViewById(R.id.id_btn_send)
        inputText = findViewById(R.id.input_text)

        val layoutManager = LinearLayoutManager(this)
        // New messages sit at the bottom, so a short conversation is anchored to the input field
        // rather than the top.
        layoutManager.stackFromEnd = true
        messagesRecyclerView.layoutManager = layoutManager
        messageAdapter = KsChatMessageAdapter(this, messagesRecyclerView, this)
        messagesRecyclerView.adapter = messageAdapter
        scrollListener = PaginationScrollListener(layoutManager, this)
        messagesRecyclerView.addOnScrollListener(scrollListener)
        // Scrolls to the newest message and then runs the pagination callback for the end of the
        // list.
        btnShowNewMessages.setOnClickListener {
            messageAdapter?.scrollToBottom()
            onReachedEnd()
        }

        bottomSheetAttachBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.ks_id_bottom_sheet_attach))
        bottomSheetNotSendBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.ks_id_bottom_sheet_not_send))
        bottomSheetLongPressBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.ks_id_bottom_sheet_long_press))
        // All three sheets start hidden and are expanded only by the attach button, the not-sent
        // sheet and a long press.
        for (sheet in listOf(bottomSheetAttachBehavior, bottomSheetNotSendBehavior, bottomSheetLongPressBehavior)) {
            sheet.state = BottomSheetBehavior.STATE_HIDDEN
        }
        val attachActions = findViewById<RecyclerView>(R.id.ks_id_rv_attach_actions)
        attachActions.layoutManager = LinearLayoutManager(this)
        attachActions.adapter = KsChatBottomSheetAdapter(
            listOf(
                ChatAttachmentAction(R.string.ks_chat_photo, R.drawable.ks_file,
                    KsChatBottomSheetAdapter.KsChatAttachmentActionType.TAKE_PHOTO),
                ChatAttachmentAction(R.string.ks_chat_document, R.drawable.ks_file,
                    KsChatBottomSheetAdapter.KsChatAttachmentActionType.PICK_DOCUMENT),
            ),
            AttachmentActionListener(this)
        )
        findViewById<View>(R.id.ks_id_btn_attach).setOnClickListener {
            bottomSheetAttachBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        findViewById<View>(R.id.ks_id_btn_send_again).setOnClickListener(SendAgainClickListener(this))
        btnSend.setOnClickListener(SendTextClickListener(this))
        longPressActions = findViewById(R.id.ks_id_rv_long_press_actions)
        longPressActions.layoutManager = LinearLayoutManager(this)

        // The base fields are read before handleIntent, so the subclass sees them and may override
        // them.
        conversationId = intent.getStringExtra("EXTRA_CHAT_ID")
        initialMessageId = intent.getStringExtra("EXTRA_MESSAGE_ID")
        startedFromHistory = intent.getBooleanExtra("START_CHAT_WITH_HISTORY", false)
        processName = intent.getStringExtra("EXTRA_PROCESS_NAME")
        handleIntent(intent)

        // Each registration here is paired with the removal in onDestroy.
        ScpConversationsManager.getManager().addObserver(this)
        initListeners()
        hideProgress()
        // Only on first creation, so recreating the activity, for example on rotation, does not
        // send the same text again; post defers the send until the list has been laid out.
        if (savedInstanceState == null) intent.getStringExtra("EXTRA_MESSAGE_TEXT_TO_SEND")?.let { text ->
            pendingConversationId = conversationId
            messagesRecyclerView.post(SendTextMessageTask(text, this))
        }
    }

    /** Attachments: a chosen file goes to the preview; what the preview accepts is sent. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any cancelled or failed result is ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            FILE_SELECTOR_REQUEST_CODE -> {
                val uri = data?.data ?: return
                // The whole file is read into memory; an unreadable stream ends the handling
                // silently.
                val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
                // Only the part after the last slash is kept, for example a segment of
                // "docs/a.pdf" gives "a.pdf"; with no segment the name is "document".
                val fileName = uri.lastPathSegment?.substringAfterLast('/') ?: "document"
                val mimeType = contentResolver.getType(uri) ?: FileManager.getMimeType(fileName)
                val user = ContactDataHandler.getInstance().getLoggedInUser()
                // The draft is left in the shared handler for the preview screen, and the
                // FILE_PREVIEW branch below reads it back.
                KsUiMessageMessageHandler.getInstance().message = AttachmentMessageWrapper(
                    mimeType, fileName, bytes.size.toLong(), "", "", conversationId, "",
                    BoxInfo.OUTBOX, MessageStatus.NOT_SENT, "3",
                    user.getUserIdentifier().tenantId, user.getUserIdentifier().userId, Date(),
                    MessageType.ATTACHMENT_MESSAGE, bytes
                )
                KsChatFilePreviewActivity.launch(this, FILE_PREVIEW_REQUEST_CODE)
            }
            // The signing screen reports which use case it finished: signing a received request,
            // or creating a document from the preview.
            DOCUMENT_SIGN_REQUEST_CODE -> when (data?.getStringExtra("KEY_USECASE")) {
                "useCaseSignPdf" -> sendSignatureResponse()
                "useCaseCreationPdf" -> sendCreatedDocument(data.getBooleanExtra("KEY_IS_ORIGINAL", false), data.getStringExtra("KEY_RESULT_TEXT") ?: "")
            }
            // the chosen contact's chat opens and sends the forwarded text
            FORWARD_REQUEST_CODE -> ContactDataHandler.getInstance().getSelectedContacts().firstOrNull()?.conversationId?.let {
                // Only the first selected contact is used, and the text saved in
                // showCopyAndForwardSheet is passed on.
                Ks2ChatActivity.startWithMessageText(this, it, forwardedText)
            }
            // the photo made a PDF ("Sign yourself" / "Request signature"): its fields are set on the signing screen
            FILE_PREVIEW_REQUEST_CODE -> if (data?.getStringExtra("EXTRA_FILE_TYPE") == "pdf") {
                val user = ContactDataHandler.getInstance().getLoggedInUser().getUserIdentifier()
                // All of the preview's extras are passed on, together with the user ids and the
                // partner; the result comes back to the DOCUMENT_SIGN branch.
                startActivityForResult(Intent(this, KsDocumentSignActivity::class.java).putExtras(data)
                    .putExtra("UserId", user.userId).putExtra("EcoId", user.tenantId).putExtra("UseCase", "useCaseCreationPdf")
                    .putExtra("CurrentContactInConversation", conversationPartner?.userId), DOCUMENT_SIGN_REQUEST_CODE)
            } else {
                // A non-PDF preview sends the draft stored earlier; if the handler holds no
                // attachment, nothing is sent.
                val message = KsUiMessageMessageHandler.getInstance().message as? AttachmentMessageWrapper ?: return
                message.conversationId = conversationId
                if (threadId.isNotEmpty()) message.threadId = threadId
                startSendAttachmentMessage(message)
            }
        }
    }

    /** The document of the signing screen: unchanged it is sent as a PDF, else as the signature request. */
    private fun sendCreatedDocument(isOriginal: Boolean, text: String) {
        // With no pending request in DocumentDataHandler, nothing is sent.
        val request = DocumentDataHandler.getInstance().signatureRequest ?: return
        val user = ContactDataHandler.getInstance().getLoggedInUser().getUserIdentifier()
        if (isOriginal) {
            // The request's file path serves as the document title; without a conversation partner
            // the method returns and nothing is sent.
            showContact(request.filePath, "application/pdf", request.attachmentData, conversationPartner ?: return, user.userId, user.tenantId, text)
            return
        }
        // A changed document is sent as a new signature request built from the pending request's
        // signers, file and data.
        val message = SignatureRequestWrapper(
            request.initiatorUserId, request.initiatorEcoId, request.signatureModelWrappers, "application/pdf",
            request.filePath, request.fileSize, "", "", conversationId, text, BoxInfo.OUTBOX, MessageStatus.NOT_SENT,
            "3", user.tenantId, user.userId, Date(), request.attachmentData
        )
        if (threadId.isNotEmpty()) message.threadId = threadId
        // Set before startSendAttachmentMessage, so its default of the partner alone does not
        // replace this list.
        message.currentPermissionTo = signersAndInitiator(request)
        // The list is deduplicated on ecoId and userId and keeps the first occurrence; for
        // example, signers (e1,u1) and (e2,u2) with initiator (e1,u1) give two entries.
        startSendAttachmentMessage(message)
    }

    /** Who may read a signature request's documents: its signers and its initiator. */
    private fun signersAndInitiator(request: SignatureRequestWrapper) =
        (request.signatureModels.map { ContactIdentifier(it.ecoId, it.userId) } +
                ContactIdentifier(request.initiatorEcoId, request.initiatorUserId)).distinctBy { it.ecoId + "/" + it.userId }

    /** Answers the signed request with the signed document: upload, then the response. */
    private fun sendSignatureResponse() {
        // Both the pending request and its document bytes are required; if either is missing,
        // nothing is sent.
        val request = DocumentDataHandler.getInstance().signatureRequest ?: return
        val document = request.attachmentData ?: return
        val user = ContactDataHandler.getInstance().getLoggedInUser()
        try {
            // The arguments follow ResponseWrapper's order: conversation id, request id, sender.
            val response = SignatureResponseWrapper(
                request.processId, "", "application/pdf", request.filePath, document.size.toLong(), "", "",
                conversationId ?: request.conversationId, request.messageId,
                user.getUserIdentifier().tenantId, user.getUserIdentifier().userId, Date(), 3
            )
            response.attachmentData = document
            // The signed document may be read by the initiator and the signers of the request.
            response.permissionToList = signersAndInitiator(request)
            // The upload comes first and the response is sent after it.
            response.sendAfterUpload(this)
        } catch (e: InstantiationException) {
            // A failed construction is reported through the error handler, which shows an error
            // message in this chat through errorHandlerAction.
            errorHandlerLogger.handleResponseInstantiation(e, conversationId, "sendSignatureResponse", Date(), errorHandlerAction)
        }
    }

    override fun onDestroy() {
        // Stops the service dispatching to this screen before the activity is torn down.
        ScpConversationsManager.getManager().removeObserver(this)
        super.onDestroy()
    }

    /** Starts the conversation from scratch: empty list, registration and the initial load. */
    /** Restarts the master controller's session (leaving an anonymous activation); [finishScreen] also closes this chat. */
    fun sendRestartEvent(finishScreen: Boolean) {
        // The callback is requested before the optional finish.
        UserDataService.SERVICE_HOLDER.service.requestCallback(RestartCallback("sendRestartEvent"))
        if (finishScreen) finish()
    }

    /**
     * Resets the list and the unread counter, shows loading, then lets the subclass register and
     * load; refresh uses it to reload the conversation.
     */
    fun initListeners() {
        logDebug(this, "conversationId = $conversationId", "initListeners", "KsAbstractBaseChatActivity")
        messageAdapter?.clear()
        mCounterMessages = 0
        multiStateView.showLoading()
        registerForConversation()
        onCancel()
    }

    // region message list
    fun containsMessageIdBridge(messageId: String?): Boolean = messageAdapter?.containsMessageId(messageId) ?: false

    fun addMoreMessagesBridge(dateType: DateType, messages: List<MessageWrapper>, scrollToEnd: Boolean): Boolean {
        // When there is no adapter, this counts as nothing added and returns false.
        val added = messageAdapter?.addMessages(messages) ?: false
        lookUpSignees(messages)
        // Only a NEWER batch that was added moves the latest id, to its last element; for example,
        // a batch [a, b, c] sets c.
        if (added && dateType == DateType.NEWER && messages.isNotEmpty()) {
            mLatestMessageId = messages[messages.size - 1].messageId
        }
        if (scrollToEnd) messageAdapter?.scrollToBottom()
        return added
    }

    /** Signature requests show their signees by name, looked up per field. */
    private fun lookUpSignees(messages: List<MessageWrapper>) {
        for (message in messages) {
            if (message !is SignatureRequestWrapper) continue
            for (field in message.signatureModels) {
                // Starts one asynchronous lookup for every signature field of every signature
                // request in the list; other message types are skipped.
                ScpContactManager.getInstance()
                    .getContactByIdAsync(field.ecoId, field.userId, ContactLookupCallback(field, this, message))
            }
        }
    }

    fun setLastAttachedTextBridge(messageId: String?) {
        mScollToPositionLatestAttachedTextMessageId = messageId
    }

    fun updateLastMessage(messageId: String?, date: Date?) {
        mLatestMessageId = messageId
        logDebug(this, "last message $messageId at $date", "updateLastMessage", "KsAbstractBaseChatActivity")
    }

    /** Whether the message belongs to this screen and is not shown yet. */
    fun addUiMessage(message: MessageWrapper): Boolean {
        // Checks in this order: the ignore flag, then a mismatched conversation, and last whether
        // the message is already shown.
        if (ignoreFlag) return false
        // The conversation check applies only when both ids are known; if either is null, the
        // message passes.
        if (message.conversationId != null && conversationId != null && message.conversationId != conversationId) {
            return false
        }
        // A message without an id always passes, because the list cannot detect it as a duplicate.
        return !containsMessageIdBridge(message.messageId) || message.messageId.isNullOrEmpty()
    }

    fun addMessageToAdapter(message: MessageWrapper, dateType: DateType, scrollToEnd: Boolean) {
        val adapter = messageAdapter ?: return
        // Measured before the insert: with 10 items, a last visible position of 8 counts as at the
        // end, and 7 does not.
        val atEnd = (messagesRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() >=
                adapter.itemCount - 2
        adapter.addMessages(listOf(message))
        lookUpSignees(listOf(message))
        if (dateType == DateType.NEWER) mLatestMessageId = message.messageId
        multiStateView.showContent()
        // The list follows the new message when the caller asks, when a send set the flag, or when
        // the user was already near the bottom.
        if (scrollToEnd || shouldScrollToBottom || atEnd) {
            shouldScrollToBottom = false
            adapter.scrollToBottom()
        } else if (message.boxInfo == BoxInfo.INBOX) {
            mCounterMessages++
            unreadMessageCount.text = mCounterMessages.toString()
            unreadMessageCount.visibility = View.VISIBLE
            btnShowNewMessages.visibility = View.VISIBLE
        }
    }

    /** Wraps the loaded messages of [conversationId] and shows them. */
    fun progressConversationList(conversationId: String?, messages: List<Message>) {
        // Loaded history is shown as OLDER, and the list scrolls to the end.
        handleGetConversationResult(MessageWrapper.wrapMessages(messages, conversationId), DateType.OLDER, true)
    }

    fun handleGetConversationResult(messages: List<MessageWrapper>, dateType: DateType, scrollToEnd: Boolean) {
        // The list update is posted to the UI thread, while the read receipt for the incoming
        // messages is sent from the calling thread.
        runOnUiThread(ConversationResultTask(this, messages, dateType, scrollToEnd))
        val inbox = messages.filter { it.boxInfo == BoxInfo.INBOX }
        if (inbox.isNotEmpty()) {
            ScpConversationsManager.getManager().sendMultipleMessageReadEvent(inbox, EmptyEventListener())
        }
    }

    /** Shows a message (or its changed state) in the list. */
    fun progressNewMessage(message: MessageWrapper) {
        runOnUiThread {
            // A message already in the list, matched by id or by equality, is updated in place,
            // for example after a status change; a new one must first pass addUiMessage.
            if (messageAdapter?.containsMessageId(message.messageId) == true || messageAdapter?.messageList?.contains(message) == true) {
                messageAdapter?.updateMessage(message)
            } else if (addUiMessage(message)) {
                // scrollToEnd is false, so an incoming message raises the badge unless the list is
                // near the bottom.
                addMessageToAdapter(message, DateType.NEWER, false)
            }
        }
    }

    fun updateStateAndContactsProgressData(contact: BaseContactWrapper?) {
        // A null contact leaves the current partner and title unchanged; a contact without a title
        // gets an empty one.
        if (contact != null) {
            conversationPartner = contact
            runOnUiThread(SetTitleRunnable(contact.title ?: "", this, contact))
        }
    }

    /**
     * Returns null for any item that is not a MessageWrapper.
     */
    fun getItemDate(item: Any?): Date? = (item as? MessageWrapper)?.timestamp

    fun getResponseDateOf(item: Any?): Date? = (item as? ResponseWrapper)?.timestamp
    // endregion

    // region sending
    @Throws(InstantiationException::class, NoSuchFieldException::class, org.json.JSONException::class)
    fun sendTextMessage(text: String) {
        // Empty text is not sent, but the button is enabled again in either case.
        if (text.isNotEmpty()) showMessage(text)
        btnSend.isEnabled = true
    }

    fun startSendAttachmentMessage(message: AttachmentMessageWrapper) {
        // Makes sure the list scrolls to this message; if addUiMessage rejects it, the flag
        // carries over to the next added message.
        shouldScrollToBottom = true
        // The uploaded media may be read by the conversation partner.
        if (message.currentPermissionTo == null) {
            // Defaults to the partner alone, or to an empty list when no partner is known.
            message.currentPermissionTo = listOfNotNull(conversationPartner?.let { ContactIdentifier(it.ecoId, it.userId) })
        }
        if (addUiMessage(message)) addMessageToAdapter(message, DateType.NEWER, true)
        // The message is shown before the upload starts, so it appears at once with the NOT_SENT
        // status it was built with.
        message.uploadAndSend(this)
    }

    fun startSendTextEntryResponseMessage(request: TextEntryRequestWrapper, text: String) {
        val user = ContactDataHandler.getInstance().getLoggedInUser()
        try {
            val response = TextEntryResponseWrapper(
                request.threadId, text, conversationId, request.messageId,
                user.getUserIdentifier().tenantId, user.getUserIdentifier().userId, Date(), 3
            )
            // The entered text and the response are recorded on the request before sending.
            request.enteredText = text
            request.responseWrapper = response
            response.sendResponse(this)
        } catch (e: InstantiationException) {
            errorHandlerLogger.handleResponseInstantiation(
                e, conversationId, "startSendTextEntryResponseMessage", Date(), errorHandlerAction
            )
        }
        // Runs even when building the response failed, so the request row still shows what was
        // entered.
        messageAdapter?.updateMessage(request)
    }

    @Throws(InstantiationException::class)
    fun startSendChoiceResponseMessage(request: ChoiceRequestWrapper, text: String) {
        val user = ContactDataHandler.getInstance().getLoggedInUser()
        // Unlike the text entry response, a construction error is not caught here and goes to the
        // caller.
        ChoiceResponseWrapper(
            request.processId, text, conversationId, request.messageId,
            user.getUserIdentifier().tenantId, user.getUserIdentifier().userId, Date(), 3
        ).sendResponse(this)
        messageAdapter?.updateMessage(request)
    }

    override fun onMessage(messageWrapper: MessageWrapper?) {
        // A null message is ignored.
        messageWrapper?.let { progressNewMessage(it) }
    }

    override fun onResponse(responseWrapper: ResponseWrapper?) {
        val adapter = messageAdapter ?: return
        runOnUiThread {
            // The request is found through the response's messageIdOfRequest; a signature response
            // is also attached to its request before the row is redrawn.
            adapter.findMessage(responseWrapper?.messageIdOfRequest)?.let {
                if (it is SignatureRequestWrapper && responseWrapper is SignatureResponseWrapper) it.addSignatureResponse(responseWrapper)
                adapter.updateMessage(it)
            }
        }
    }
    // endregion

    // region live updates
    override fun dispatch(abstractService: AbstractService, serviceArgument: ServiceArgument) {
        // Service events can arrive on any thread, so onUpdate always runs on the UI thread.
        runOnUiThread { onUpdate(serviceArgument) }
    }

    open fun onUpdate(update: ServiceArgument) {
        when (update) {
            is MessageEvent -> {
                // Messages that cannot be wrapped, or that belong to another conversation, are
                // dropped; the rest are marked read through NewMessageEventListener.
                val wrapper = MessageWrapper.wrapMessage(update.message, conversationId) ?: return
                if (wrapper.conversationId != null && wrapper.conversationId != conversationId) return
                ScpConversationsManager.getManager()
                    .sendMultipleMessageReadEvent(listOf(wrapper), NewMessageEventListener(this, wrapper))
            }
            is MessageStatusEvent -> messageAdapter?.findMessage(update.messageId)?.let {
                // Only messages already in the list get the new status.
                it.messageStatus = update.messageStatus
                messageAdapter?.updateMessage(it)
            }
            is ResponseEvent -> messageAdapter?.findMessage(update.response.messageIdOfRequest)?.let {
                // The row of the answered request is only redrawn; nothing on it is changed here.
                messageAdapter?.updateMessage(it)
            }
        }
    }
    // endregion

    // region sheets and the chat context
    fun showNotSendSheet(item: Any?) {
        // The failed item stays here while the sheet is open.
        pendingErrorItem = item
        bottomSheetNotSendBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun showCopyAndForwardSheet(isAttachment: Boolean, message: MessageWrapper) {
        val actions = ArrayList<ChatAttachmentAction>()
        // Attachments offer only forwarding, while text messages offer copy as well.
        if (!isAttachment) {
            actions.add(ChatAttachmentAction(android.R.string.copy, R.drawable.ks_file,
                KsChatBottomSheetAdapter.KsChatAttachmentActionType.COPY))
        }
        actions.add(ChatAttachmentAction(R.string.ks_scpmessage_008_conversation_view_infotab_forward, R.drawable.ks_send,
            KsChatBottomSheetAdapter.KsChatAttachmentActionType.FORWARD))
        // A new adapter is built on each long press and holds this message for its actions.
        longPressActions.adapter = KsChatBottomSheetAdapter(actions) { type ->
            bottomSheetLongPressBehavior.collapse()
            if (type == KsChatBottomSheetAdapter.KsChatAttachmentActionType.COPY) {
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as android.content.ClipboardManager
                // Copies the message text as plain text labelled "message".
                clipboard.setPrimaryClip(android.content.ClipData.newPlainText("message", message.messageText))
            } else if (type == KsChatBottomSheetAdapter.KsChatAttachmentActionType.FORWARD) {
                // The text is kept until the contact picker answers in the FORWARD_REQUEST_CODE
                // branch.
                forwardedText = message.messageText
                KsContactSelectionActivity.launch(this, FORWARD_REQUEST_CODE, ScreenType.FORWARD, false, conversationId)
            }
        }
        bottomSheetLongPressBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /** Hides the secure keyboard; true when it was visible. */
    fun hideSecureKeyboard(): Boolean {
        // Returns false both when there is no keyboard controller and when the keyboard is already
        // hidden.
        val keyboard = secureKeyboard ?: return false
        if (!keyboard.isVisible) return false
        keyboard.hideKeyboard()
        return true
    }

    override fun getUserIdentifier(): KsUserIdentifier = ContactDataHandler.getInstance().getLoggedInUser().getUserIdentifier()

    /** The activation action: hands the user id and activation code back to the caller. */
    override fun sendMessage(text: String?, id: String?) {
        // The text argument is stored as USER_ID and the id argument as ACTIVATION_CODE, and the
        // screen then closes with RESULT_OK.
        val result = Intent()
        result.putExtra("USER_ID", text)
        result.putExtra("ACTIVATION_CODE", id)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * Input stays locked while conversationInitialized keeps its initial false.
     */
    override fun isInputLocked(): Boolean = !conversationInitialized

    override fun clearHistory() {
        // Empties the list and closes the screen.
        messageAdapter?.clear()
        finish()
    }

    override fun refresh() {
        initListeners()
    }
    // endregion

    companion object {
        const val FILE_SELECTOR_REQUEST_CODE = 4711
        const val FILE_PREVIEW_REQUEST_CODE = 7
        const val DOCUMENT_SIGN_REQUEST_CODE = 3022
        const val FORWARD_REQUEST_CODE = 8933

        /**
         * Opens the preview only after a successful capture, and on the UI thread, because the
         * callback may run on another thread.
         */
        @JvmStatic
        fun callOpenImagePreview(activity: KsAbstractBaseChatActivity) {
            activity.startTakeImage { result ->
                if (result is ImageResult.Success) {
                    activity.runOnUiThread { KsChatFilePreviewActivity.launch(activity, FILE_PREVIEW_REQUEST_CODE) }
                }
            }
        }

        @JvmStatic
        fun showCameraError(activity: KsAbstractBaseChatActivity) {
            // Only logs the error; nothing is shown to the user.
            logError(activity, "No camera on this device", "showCameraError", "KsAbstractBaseChatActivity")
        }

        @JvmStatic
        fun callStartFileSelector(activity: KsAbstractBaseChatActivity) {
            // The chosen file returns through onActivityResult under FILE_SELECTOR_REQUEST_CODE.
            FileManager.openFileChooser(activity, FILE_SELECTOR_REQUEST_CODE)
        }

        @JvmStatic
        fun updateLastMessage(activity: KsAbstractBaseChatActivity, messageId: String?, date: Date?) {
            activity.updateLastMessage(messageId, date)
        }
    }
}
