/*
 * Takes a photo with the system camera and hands the result to a caller. startTakeImage registers
 * this activity as MemoryContentProvider's callback, keeps the caller's callback and asks for
 * camera permission. Once permission is granted, it fires ACTION_IMAGE_CAPTURE with the content
 * URI built in onCreate. The provider reports the bytes through onResult, which compresses them to
 * JPEG, stores an unsent outbox attachment on KsUiMessageMessageHandler and forwards success or
 * failure to the caller.
 */
package com.selrira.ui.screen.chat.base

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import com.selrira.ui.chat.MessageType
import com.selrira.ui.permission.ActionType
import com.selrira.ui.permission.showPermissionRequiredDialog
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.pdf.KsUiMessageMessageHandler
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.util.image.Callback
import com.selrira.ui.util.image.ImageCompressorHelper
import com.selrira.ui.util.image.ImageResult
import com.selrira.ui.util.image.MemoryContentProvider
import com.selrira.ui.utils.extensions.askForPermission
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.wrappers.messages.AttachmentMessageWrapper
import com.selrira.wrapper.events.BoxInfo
import com.selrira.wrapper.events.MessageStatus
import java.util.Date

abstract class KsExternalIntentActivity : BaseActivity(), Callback<ImageResult> {
    /**
     * Holds the caller's callback from the latest startTakeImage; while it is null, results are
     * dropped.
     */
    private var resultCallback: Callback<ImageResult>? = null
    /**
     * Built in onCreate; before that it is null and would go out as the capture's output extra.
     */
    private var imageUri: Uri? = null

    private fun cancelTakeImage(e: Exception) {
        logDebug(this, "Called ${e.message}", "cancelTakeImage", "KsExternalIntentActivity")
        // Only the caller hears of the cancel; nothing is stored on the message handler.
        resultCallback?.onResult(ImageResult.Failure(e))
    }

    private fun handleCapturedImage(success: ImageResult.Success) {
        // When the compressor returns null, the run branch below reports a Failure instead.
        ImageCompressorHelper.compressBytes(success.result, "jpeg")?.let { compressedImage ->
            logDebug(
                this@KsExternalIntentActivity,
                "Image is compressed to size of ${compressedImage.size}",
                "onResult",
                "KsExternalIntentActivity"
            )

            // With no logged-in user no message is built, but the compressed bytes still reach the
            // caller.
            ContactDataHandler.getInstance().getLoggedInUser()?.apply {
                val message = AttachmentMessageWrapper(
                    "photo",
                    "camera_image.jpeg",
                    compressedImage.size.toLong(),
                    "",
                    "",
                    "placeholder",
                    "",
                    BoxInfo.OUTBOX,
                    MessageStatus.NOT_SENT,
                    "3",
                    getUserIdentifier().tenantId,
                    getUserIdentifier().userId,
                    Date(),
                    MessageType.ATTACHMENT_MESSAGE,
                    compressedImage
                )

                KsUiMessageMessageHandler.getInstance().message = message
            }

            resultCallback?.onResult(ImageResult.Success(compressedImage))
        } ?: run {
            logError(
                this@KsExternalIntentActivity,
                "An error occured while compressing the image array!",
                "onResult",
                "KsExternalIntentActivity"
            )
            resultCallback?.onResult(ImageResult.Failure(Exception("An error occured while compressing the image array!")))
        }
    }

    private fun takeImage() {
        logDebug(this, "Started", "takeImage", "KsExternalIntentActivity")
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            // Ensure that there's a camera activity to handle the intent
            resolveActivity(packageManager)?.also {
                // If no activity can handle the intent, nothing starts and the caller's callback
                // is never invoked.
                putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                startActivityForResult(this, 1)
            }
        }
    }

    //Invoked by the ContentProvider through the callback
    override fun onResult(memoryContentProviderResult: ImageResult) {
        when (memoryContentProviderResult) {
            is ImageResult.Success -> {
                logDebug(
                    this,
                    "Got image with size of ${memoryContentProviderResult.result.size}",
                    "onResult",
                    "KsExternalIntentActivity"
                )
                handleCapturedImage(memoryContentProviderResult)
            }

            is ImageResult.Failure -> {
                logError(
                    this,
                    memoryContentProviderResult.reason.toString(),
                    "onResult",
                    "KsExternalIntentActivity"
                )
                resultCallback?.onResult(ImageResult.Failure(memoryContentProviderResult.reason))
            }
        }
    }

    fun startTakeImage(resultCallback: Callback<ImageResult>?) {
        logDebug(this, "Started", "startTakeImage", "KsExternalIntentActivity")

        // Registered before the permission request; as a single static slot, it belongs to the
        // activity that last started a capture.
        MemoryContentProvider.callback = this
        this.resultCallback = resultCallback

        askForPermission(ActionType.CAMERA) {
            takeImage()
        }.onResult { result ->
            if (result.hasDenied()) {
                cancelTakeImage(Exception("PERMISSION_TAKE_PHOTO was denied"))
            } else if (result.hasForeverDenied()) {
                showPermissionRequiredDialog(this, View.OnClickListener { result.goToSettings() })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        imageUri = Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("$packageName.memorycontentprovider")
            .appendPath("pic")
            .build()
    }

    override fun onDestroy() {
        // The identity check keeps a newer activity's registration when an older one is destroyed.
        if (MemoryContentProvider.callback === this) {
            MemoryContentProvider.callback = null
        }
        super.onDestroy()
    }
}
