/*
 * Shows the attachment held by the shared message handler and lets the user share or save it. Each
 * resume sets up the toolbar and share/save buttons, shows progress, then either decodes image
 * bytes into the preview or shows the file path with a generic icon. Share and save both open a
 * confirmation dialog, then pass the handler's current message to ToolFiles. An IOException from
 * that call hides progress and shows an error dialog. Missing type or data, or image bytes that
 * decode to null, end the screen with RESULT_CANCELED.
 */
package com.selrira.ui.screen.filepreview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import com.selrira.ui.KsAlertBuilder
import com.selrira.ui.R
import com.selrira.ui.binding.ChatReviewBinding
import com.selrira.ui.errorhandler.ErrorDialogBuilder
import com.selrira.ui.permission.ActionType
import com.selrira.ui.pdf.KsUiMessageMessageHandler
import com.selrira.ui.pdf.ToolFiles
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.utils.extensions.askForPermission
import com.selrira.ui.utils.extensions.gone
import com.selrira.ui.utils.extensions.invisible
import com.selrira.ui.utils.extensions.isNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.utils.extensions.logWithCaller
import com.selrira.ui.utils.extensions.visible
import com.selrira.ui.views.KsButton
import com.selrira.ui.wrappers.messages.AttachmentMessageWrapper
import java.io.IOException

internal class KsChatFileReviewActivity : BaseActivity() {

    private lateinit var binding: ChatReviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChatReviewBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
    }

    /**
     * Runs on every return to the foreground, so the listeners are rebuilt and the attachment
     * reloaded each time. The toolbar setup must come first because it shows the progress view
     * that loading then hides.
     */
    override fun onResume() {
        super.onResume()
        setupToolbar()
        loadAttachment()
    }

    /**
     * Sets no result of its own, so the caller gets any result set earlier, or Android's default
     * RESULT_CANCELED.
     */
    override fun onBackPressed() {
        logDebug(this, "Back button pressed", "onBackPressed", "KsChatFileReviewActivity")
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // With back navigation disabled, returning false leaves the home item unhandled
                // here. Otherwise the item is consumed after finishing.
                if (isBackNavigationEnabled()) {
                    onBackPressed()
                } else {
                    return false
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Both branches report the key as not handled. Only the enabled branch sets
                // RESULT_OK and finishes.
                if (isBackNavigationEnabled()) {
                    finishWithResult(RESULT_OK)
                    return false
                }
                return false
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    private fun loadAttachment() {
        // The cast requires the handler's current message to be an AttachmentMessageWrapper; any
        // other type throws ClassCastException here.
        val attachmentMessage = KsUiMessageMessageHandler.getInstance().message as AttachmentMessageWrapper
        // Without a type or bytes nothing can be shown, so the screen ends as cancelled.
        if (attachmentMessage.fileType.isNullOrEmpty() || attachmentMessage.attachmentData == null) {
            logError(
                this,
                "on onResume attachmentMessage or attachmentData was null or empty",
                "bindData",
                "KsChatFileReviewActivity"
            )
            finishWithResult(RESULT_CANCELED)
            return //no point in continuing
        }
        // The type counts as an image when it equals "photo" in any case, or contains lowercase
        // "image". For example, "image/png" gets a preview, while "IMAGE/PNG" falls to the
        // file-name view.
        if (attachmentMessage.fileType.equals("photo", true) || attachmentMessage.fileType.contains("image")) {
            showImage(attachmentMessage)
        } else {
            showFileNameOnly(attachmentMessage)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(getString(R.string.ks_file_review_screen_title))
        }
        // Each listener keeps a reference to this activity so that its click can open the
        // confirmation dialog.
        binding.shareIcon.setOnClickListener(ExportClickListener(binding.shareIcon, this))
        binding.saveIcon.setOnClickListener(SaveClickListener(binding.saveIcon, this))

        // Stays visible until displayImage hides it with gone, or showFallbackIcon hides it with
        // invisible.
        binding.progressView.visible()
    }

    private fun finishWithResult(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    private fun showImage(attachmentMessage: AttachmentMessageWrapper) {
        binding.fileNameLabel.gone()
        val bitmapData = attachmentMessage.attachmentData
        if (bitmapData != null) {
            try {
                // A null result means the bytes are not a decodable image, and the screen ends. A
                // thrown exception instead keeps the screen open with the fallback icon.
                val bitmapPhoto = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size)
                if (bitmapPhoto == null) {
                    logError(this, "on onResume bitmapPhoto was null", "progressImage", "KsChatFileReviewActivity")
                    finishWithResult(RESULT_CANCELED)
                    return
                }
                displayImage(bitmapPhoto)
            } catch (e: Exception) {
                // in case the data can't be decoded as a bitmap, use the document icon
                logError(
                    this,
                    "try catch exception handled: ${e.message}",
                    "progressImage",
                    "KsChatFileReviewActivity"
                )
                showFallbackIcon()
            }
        } else {
            logError(this, "on onResume bitmapData was null", "progressImage", "KsChatFileReviewActivity")
            finishWithResult(RESULT_CANCELED)
        }
    }

    private fun displayImage(bitmapPhoto: Bitmap?) {
        try {
            // Posts the view updates to the main thread, or runs them at once when already on it.
            runOnUiThread {
                binding.progressView.gone()
                binding.photoPreview.setImageBitmap(bitmapPhoto)
            }
        } catch (e: java.lang.Exception) {
            logError(this, "try catch exception handled: ${e.message}", "displayImage", "KsChatFileReviewActivity")
        }
    }

    private fun showFileNameOnly(attachmentMessage: AttachmentMessageWrapper) {
        binding.fileNameLabel.visible()
        // The label shows the full filePath value as stored on the message.
        binding.fileNameLabel.text = attachmentMessage.filePath
        showFallbackIcon()
    }

    private class ExportClickListener(
        private val view: View,
        private val ksChatFileReviewActivity: KsChatFileReviewActivity
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // The log names a KsButton by its text and any other view by its numeric id.
            val viewId = if (view is KsButton) view.text else view!!.id.toString()
            logDebug(this.view, "$viewId is clicked", "onClick", "Extensions")
            // true selects export once the dialog is confirmed.
            ksChatFileReviewActivity.showLeavingConfirmDialog(true)
        }
    }

    private class SaveClickListener(
        private val view: View,
        private val ksChatFileReviewActivity: KsChatFileReviewActivity
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            val viewId = if (view is KsButton) view.text else view!!.id.toString()
            logDebug(this.view, "$viewId is clicked", "onClick", "Extensions")
            // false selects save once the dialog is confirmed.
            ksChatFileReviewActivity.showLeavingConfirmDialog(false)
        }
    }

    /**
     * Set as the dialog's negative action, so "No" triggers nothing of its own.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            // do nothing
        }
    }

    /**
     * The positive button runs exportFile or saveFile depending on isExport. The dialog only
     * decides whether the chosen action happens.
     */
    private fun showLeavingConfirmDialog(isExport: Boolean) {
        val ksAlertDialog = KsAlertBuilder(
            this@KsChatFileReviewActivity,
            R.string.ks_leavingsecuredarea,
            View.OnClickListener {
                logWithCaller("Clicked continue to export file")
                // continue to export
                if (isExport) {
                    exportFile()
                } else {
                    saveFile()
                }
            }
        )
        ksAlertDialog.setPositiveTextRes(R.string.ks_yes)
        ksAlertDialog.setTitleRes(R.string.ks_confirm)
        ksAlertDialog.setNegativeTextRes(R.string.ks_no)
        ksAlertDialog.negativeListener = NoOpClickListener
        showDialog(ksAlertDialog)
    }

    private fun exportFile() {
        logDebug(this, "Exporting file", "exportFile", "KsChatFileReviewActivity")
        try {
            // export file
            val fileMessage = KsUiMessageMessageHandler.getInstance().message as AttachmentMessageWrapper
            ToolFiles.exportFile(
                baseContext,
                fileMessage
            )
        } catch (e: IOException) {
            logTrace(this, "Export file failed: (${e.message})", "showExportFileFailed", "KsChatFileReviewActivity")
            showExportFailed()
        }
    }

    private fun saveFile() {
        logDebug(this, "Saving file", "saveFile", "KsChatFileReviewActivity")
        // The save runs inside the callback given to askForPermission for SAVE_FILE, not directly.
        // A failure shows the same error dialog as export.
        this.askForPermission(ActionType.SAVE_FILE) {
            try {
                // save file
                val fileMessage = KsUiMessageMessageHandler.getInstance().message as AttachmentMessageWrapper
                ToolFiles.saveFile(
                    baseContext,
                    fileMessage
                )
            } catch (e: IOException) {
                logTrace(
                    this,
                    "Export file failed: (${e.message})",
                    "showExportFileFailed",
                    "KsChatFileReviewActivity"
                )
                showExportFailed()
            }
        }
    }

    private fun showFallbackIcon() {
        // The icon is set as the background of filePreview, and invisible keeps the progress
        // view's layout space.
        binding.filePreview.background = ContextCompat.getDrawable(this, R.drawable.ic_file_big)
        binding.progressView.invisible()
    }

    private fun showExportFailed() {
        // The error dialog is shown only after progress is hidden.
        hideProgress()
        ErrorDialogBuilder(this).apply {
            setMessageRes(R.string.ks_export_files_failed)
        }.show()
    }
}
