/*
 * Previews the attachment held by the KsUiMessageMessageHandler singleton and returns the user's
 * choice to the calling activity as the activity result. During creation, bindData checks that
 * message. Images are decoded and loaded through Coil into a zoomable PhotoView, and any other
 * file shows a generic file icon. The options menu is offered only for images. The send button
 * returns RESULT_OK with the file type, after it writes the typed text into the shared message.
 * Each sign menu item converts the image into a PDF signature request on a background
 * HandlerThread, stores it in DocumentDataHandler and returns to the main thread to finish with
 * the sign type and text. An invalid message or a failed load ends with RESULT_CANCELED.
 */
package com.selrira.ui.screen.filepreview

import android.app.Activity
import android.content.Intent
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import coil.decode.DataSource
import coil.request.Request

import com.github.chrisbanes.photoview.PhotoView
import com.selrira.ui.R
import com.selrira.ui.data.DocumentDataHandler
import com.selrira.ui.pdf.KsUiMessageMessageHandler
import com.selrira.ui.pdf.ToolFiles
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.utils.extensions.toBitmap
import com.selrira.ui.utils.extensions.enableHardening
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.utils.managers.DeviceManager
import com.selrira.ui.utils.widgets.multistatelayout.LinearMultiStateView
import com.selrira.ui.views.KsImageView
import com.selrira.ui.views.KsInputSimpleField
import com.selrira.ui.wrappers.messages.AttachmentMessageWrapper
import com.selrira.ui.wrappers.messages.ChatMessageWrapper
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper
import com.selrira.wrapper.events.BoxInfo
import com.selrira.wrapper.events.MessageStatus

import java.util.ArrayList
import java.util.Date

/**
 * No data travels in the launch intent, so callers must put an attachment message in
 * KsUiMessageMessageHandler before starting this activity; otherwise bindData finishes with a
 * cancelled result.
 */
open class KsChatFilePreviewActivity: BaseActivity() {

    /**
     * The sign actions set this on the pdf thread. finishPreviewWithPdfCall reads it on the main
     * thread after the response message arrives, then resets it to null.
     */
    private var signType: String? = null

    private lateinit var toolbar: Toolbar
    private lateinit var previewImage: PhotoView
    private lateinit var filePreviewImage: KsImageView
    private lateinit var inputText: KsInputSimpleField
    private lateinit var btnSend: KsImageView
    private lateinit var multiStateView: LinearMultiStateView
    /**
     * Assigned only in bindData, when the message passes its checks; finishPreviewWithImageOrFile
     * returns it as EXTRA_FILE_TYPE.
     */
    private lateinit var fileType: String

    /**
     * True only for "image" or "photo" attachments. onCreateOptionsMenu copies it onto the base
     * menu item, so that item is visible only for images.
     */
    private var menuVisible: Boolean = false

    /**
     * The thread and its handler exist only while the activity is resumed. onResume creates them,
     * and onPause, onStop and onDestroy quit the thread.
     */
    private var pdfThread: HandlerThread? = null
    private var pdfHandler: Handler? = null
    /**
     * Bound to the main looper, so a message from the pdf thread moves the finishing step onto the
     * UI thread.
     */
    private val responseHandler = ResponseHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ks_activity_chat_photo_preview)
        // initViews must run before bindData, because bindData and the methods it calls use the
        // views that initViews looks up.
        enableHardening()
        initViews()
        bindData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val signatureRequestMenuVisible =
            intent.getBooleanExtra(
                "EXTRA_SHOW_SIGNATURE_REQUEST_MENU",
                true
            )

        logDebug(
            this,
            signatureRequestMenuVisible.toString(),
            "onCreateOptionsMenu",
            "KsChatFilePreviewActivity"
        )

        // The extra defaults to true, so the menu is suppressed only when a caller explicitly
        // passes false. launch passes no extras, which keeps the menu.
        if (intent.hasExtra("EXTRA_SHOW_SIGNATURE_REQUEST_MENU") && !signatureRequestMenuVisible) {
            return false
        }

        menuInflater.inflate(R.menu.ks_chat_file_preview_menu, menu)
        val baseMenuItem = menu.findItem(R.id.ks_menu_item_base)
        if (baseMenuItem != null) {
            baseMenuItem.isVisible = menuVisible
            return true
        }

        // Reached only when the inflated menu has no base item; returning false means no menu is
        // shown.
        logWarning(this, "Menu argument was null", "onCreateOptionsMenu", "KsChatFilePreviewActivity")
        return false
    }

    override fun onDestroy() {
        stopPdfThread()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        logDebug(this, item.itemId.toString(), "onOptionsItemSelected", "KsChatFilePreviewActivity")
        when (item.itemId) {

            android.R.id.home -> {
                // Toolbar back is ignored while BaseActivity reports that back navigation is
                // disabled.
                if (!isBackNavigationEnabled()) {
                    return false
                }
                onBackPressed()
                return true
            }

            R.id.ks_menu_item_sign_your -> {
                logDebug(this, "ks_menu_item_sign_your click", "onOptionsItemSelected", "KsChatFilePreviewActivity")
                // Progress is shown first because the image-to-PDF conversion runs on the pdf
                // thread. Posting relies on onResume having created pdfHandler.
                showProgress()
                pdfHandler!!.post {
                    signType = "EXTRA_SIGN_TYPE_SELF"
                    val msg: AttachmentMessageWrapper =
                        KsUiMessageMessageHandler.getInstance().message as AttachmentMessageWrapper
                    val sr = createSignatureRequest(msg)
                    // The request is handed over through the DocumentDataHandler singleton, not
                    // the result intent. A failed build stores null there, replacing any earlier
                    // request.
                    DocumentDataHandler.getInstance()
                        .signatureRequest = sr
                    // A null request finishes with RESULT_CANCELED on the UI thread. Otherwise an
                    // empty Message to responseHandler triggers finishPreviewWithPdfCall on the
                    // main looper.
                    if (sr == null) runOnUiThread { finishWithFail() } else responseHandler.sendMessage(Message())
                }
                return true
            }

            R.id.ks_menu_item_sign_request -> {
                logDebug(this, "ks_menu_item_sign_request click", "onOptionsItemSelected", "KsChatFilePreviewActivity")
                showProgress()
                pdfHandler!!.post {
                    logDebug(this, "signRequestRunnable", "onOptionsItemSelected", "KsChatFilePreviewActivity")
                    // Same flow as the self-sign branch; only the returned sign type differs.
                    signType = "EXTRA_SIGN_TYPE_REQUEST"
                    val msg: AttachmentMessageWrapper =
                        KsUiMessageMessageHandler.getInstance().message as AttachmentMessageWrapper
                    val sr = createSignatureRequest(msg)
                    DocumentDataHandler.getInstance()
                        .signatureRequest = sr
                    if (sr == null) runOnUiThread { finishWithFail() } else responseHandler.sendMessage(Message())
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onPause() {
        super.onPause()
        stopPdfThread()
    }

    override fun onResume() {
        super.onResume()
        startPdfThread()
    }

    override fun onStop() {
        super.onStop()
        stopPdfThread()
    }

    private fun bindData() {
        // The loading state stays up until handleImage's load succeeds or displayFile runs; a
        // failure finishes the activity instead.
        multiStateView.showLoading()
        val handler = KsUiMessageMessageHandler.getInstance()
        val checkMessage = handler.message as AttachmentMessageWrapper?

        if (checkMessage != null && !TextUtils.isEmpty(
                checkMessage.fileType
            )
            && checkMessage.attachmentData != null
        ) {
            fileType = checkMessage.fileType
            // The match is exact and case-sensitive. "image" and "photo" get the bitmap preview;
            // any other value, for example "pdf", gets the static file icon.
            when (fileType) {
                "image", "photo" -> {
                    menuVisible = true
                    handleImage()
                }
                else -> {
                    menuVisible = false
                    displayFile()
                }
            }
        } else {
            logDebug(this, "attachmentMessage was not valid", "bindData", "KsChatFilePreviewActivity")
            finishWithFail()
        }

    }

    private fun handleImage() {
        logDebug(this, "Called", "handleImage", "KsChatFilePreviewActivity")
        val messageWrapper = KsUiMessageMessageHandler.getInstance().message

        val message = messageWrapper as AttachmentMessageWrapper
        val bitmapData = message.attachmentData
        if (bitmapData == null) {
            logDebug(this, "bitmapData was null", "handleImage", "KsChatFilePreviewActivity")
            finishWithFail()
            return
        }
        // The check is made with the attachment's byte count. When it fails, the only way out is
        // the non-cancelable dialog, whose OK button finishes with RESULT_CANCELED.
        if (DeviceManager.isEnoughMemoryAvailable(bitmapData.size.toLong())) {
            logDebug(this, "isEnoughMemoryAvailable = true", "handleImage", "KsChatFilePreviewActivity")
            try {
                // The bytes are turned into a bitmap before Coil sees them, so any exception from
                // toBitmap is handled by the catch below and ends with a cancelled result.
                val bm = bitmapData.toBitmap()

                // Coil shows the placeholder until the bitmap is set on previewImage; the listener
                // below decides whether the content or a cancelled result follows.
                val imageLoader = coil.Coil.loader()
                val appContext = previewImage.context
                val request = coil.request.LoadRequestBuilder(appContext, imageLoader.defaults).apply {
                    data(bm)
                    target(previewImage)
                    placeholder(R.drawable.ic_image_big)
                    // Of these callbacks, only onSuccess shows the content. onCancel and onError finish with a
                    // cancelled result, so a failed load never leaves the loading state on screen.
                    listener(object : Request.Listener {
                        override fun onStart(
                            data: Any
                        ) {
                            // Nothing to do when loading starts.
                        }

                        override fun onCancel(
                            data: Any?
                        ) {
                            logWarning(this@apply, "Called", "handleImage | onCancel", "KsChatFilePreviewActivity")
                            finishWithFail()
                        }

                        override fun onError(
                            data: Any?,
                            throwable: Throwable
                        ) {
                            logWarning(this@apply, "Called", "handleImage | finishWithFail", "KsChatFilePreviewActivity")
                            finishWithFail()
                        }

                        override fun onSuccess(data: Any, source: DataSource) {
                            logDebug(this@apply, "Called", "handleImage | onSuccess", "KsChatFilePreviewActivity")
                            multiStateView.showContent()
                        }
                    })
                }
                // load does not wait for the image, so the outcome arrives later through the
                // listener callbacks.
                imageLoader.load(request.build())
            } catch (e: Exception) {
                logError(
                    this,
                    "decodeByteArray of the image failed " + e.message,
                    "handleImage",
                    "KsChatFilePreviewActivity"
                )
                finishWithFail()
                return
            }

        } else {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.ks_dialog_insufficient_storage_title)
            builder.setMessage(R.string.ks_dialog_insufficient_storage_description)
            builder.setCancelable(false)
            builder.setPositiveButton(
                R.string.ks_ok,
                DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> finishWithFail() })
            builder.show()
        }
    }

    private fun displayFile() {
        logDebug(this, "Called", "displayFile", "KsChatFilePreviewActivity")
        // Non-image files are not decoded at all: the generic file drawable is shown and the
        // content state appears at once.
        filePreviewImage.background = ContextCompat.getDrawable(this, R.drawable.ks_file)
        multiStateView.showContent()
    }

    private fun finishPreviewWithImageOrFile(textMessage: String) {
        logDebug(this, "textMessage = $textMessage", "finishPreviewWithImageOrFile", "KsChatFilePreviewActivity")
        val handler = KsUiMessageMessageHandler.getInstance()
        val checkMessage = handler.message

        // Only a ChatMessageWrapper receives the typed text. It is written into the shared
        // singleton message, and the caller reads it from there, because the result intent carries
        // only the file type.
        if (checkMessage is ChatMessageWrapper) {
            val chatMessage: ChatMessageWrapper = checkMessage
            chatMessage.messageText = textMessage
        }
        val i = Intent()
        val extras = Bundle()
        extras.putString("EXTRA_FILE_TYPE", fileType)
        i.putExtras(extras)
        setResult(Activity.RESULT_OK, i)
        finish()
    }

    private fun finishPreviewWithPdfCall() {
        logDebug(this, "Called", "finishPreviewWithPdfCall", "KsChatFilePreviewActivity")
        // The type is fixed to "pdf" here, whatever the original fileType was. The sign type and
        // trimmed input text travel as extras, and the request itself stays in
        // DocumentDataHandler.
        setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra("EXTRA_FILE_TYPE", "pdf")
                .putExtra("EXTRA_SIGN_TYPE", signType)
                .putExtra("EXTRA_SIGN_MESSAGE", inputText.trimmedText)
        )
        // Cleared after being copied into the result, so a later sign action starts from no sign
        // type.
        signType = null
        finish()
    }

    private fun finishWithFail() {
        logDebug(this, "Called", "finishWithFail", "KsChatFilePreviewActivity")
        // Shared failure exit: it finishes with a cancelled result and no intent data.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun initViews() {
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        previewImage = findViewById<PhotoView>(R.id.id_image_photo_preview)
        filePreviewImage = findViewById<KsImageView>(R.id.ks_id_iv_file_preview)
        inputText = findViewById<KsInputSimpleField>(R.id.input_text)
        btnSend = findViewById<KsImageView>(R.id.id_btn_send)
        multiStateView = findViewById<LinearMultiStateView>(R.id.ks_id_multi_state_view)

        setSupportActionBar(toolbar)
        setBackButtonVisible(true)
        supportActionBar?.setTitle(R.string.ks_chat_document)
        // The text is trimmed and read when the button is clicked.
        btnSend.setOnClickListener(View.OnClickListener { v: View? ->
            val textMessage: String = inputText.trimmedText
            finishPreviewWithImageOrFile(textMessage)
        })
    }

    /**
     * A new thread and handler are created on every resume, because a started thread cannot be
     * started again once its looper has quit.
     */
    private fun startPdfThread() {
        pdfThread = HandlerThread("PdfTransformation")
        pdfThread!!.start()
        pdfHandler = Handler(pdfThread!!.looper)
    }

    private fun stopPdfThread() {
        if (pdfThread != null) {
            // quitSafely lets messages that are already due, such as a posted sign job, finish
            // before the looper stops, and drops later ones. Clearing the field turns the repeated
            // calls from onPause, onStop and onDestroy into no-ops after the first.
            pdfThread!!.looper.quitSafely()
            pdfThread = null
        }
    }

    /**
     * Inner so it can call the activity's finishing method. The message contents are ignored; only
     * its arrival matters.
     */
    private inner class ResponseHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            logDebug(this, "handleMessage", "responseHandler", "KsChatFilePreviewActivity")
            finishPreviewWithPdfCall()
        }
    }

    /**
     * Runs on the pdf thread when called from the sign actions. It converts the attachment bytes
     * to PDF data with ToolFiles and wraps them in a request that has an empty signature field
     * list. The PDF data is passed both to the constructor and to setAttachmentData.
     */
    fun createSignatureRequest(attachmentMessage: AttachmentMessageWrapper): SignatureRequestWrapper? {
        var signatureRequest: SignatureRequestWrapper? = null
        try {
            val signatureFields: ArrayList<SignatureRequestWrapper.SignatureField> = ArrayList()

            val pdfData =
                ToolFiles.convertImageToPdf(attachmentMessage.attachmentData, applicationContext)
            // The name is the attachment path passed through ToolFiles.stripExtension, with ".pdf"
            // appended.
            val pdfFileName: String = ToolFiles.stripExtension(attachmentMessage.filePath) + ".pdf"

            signatureRequest = SignatureRequestWrapper(
                attachmentMessage.getThreadId(),
                "placeholderInitUserId",
                "placeholderInitEcoId",
                signatureFields,
                "Pdf",
                pdfFileName,
                attachmentMessage.fileSize,
                attachmentMessage.getMediaId(),
                attachmentMessage.getMediaSecurityJson(),
                attachmentMessage.getConversationId(),
                "",
                BoxInfo.OUTBOX,
                MessageStatus.NOT_SENT,
                "3",
                "placehodlerFromEcoId",
                "placeholderFromUserId",
                Date(),
                pdfData
            )
            signatureRequest.setAttachmentData(pdfData)
        } catch (e: Exception) {
            // Any exception in conversion or construction is only logged, leaving signatureRequest
            // null for the caller to treat as failure.
            logError(
                this,
                "attachmentMessage = [$attachmentMessage]",
                "convertImageToPdfCreateDocumentModel",
                "KsChatFilePreviewActivity"
            )
        }
        return signatureRequest
    }

    companion object {
        /**
         * Starts the preview for a result under requestCode, which is 7 unless another value is
         * given. The result is RESULT_OK with file extras or RESULT_CANCELED.
         */
        fun launch(
            sourceActivity: Activity,
            requestCode: Int = 7,
        ) {
            sourceActivity.startActivityForResult(
                Intent(sourceActivity, KsChatFilePreviewActivity::class.java),
                requestCode,
            )
        }
    }
}
