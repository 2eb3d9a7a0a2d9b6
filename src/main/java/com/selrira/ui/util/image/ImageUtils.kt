package com.selrira.ui.util.image

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError

/**
 * Helpers for images chosen or shared by the user.
 */
object ImageUtils {

    /**
     * Reads the size of the image behind the uri without loading its pixels, before the image is
     * compressed for sending.
     *
     * @return true if the content is an image that can be decoded
     */
    @JvmStatic
    fun prepareImage(context: Context, uri: Uri): Boolean {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        try {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            logError(this, "Could not read the image $uri: ${e.message}", "prepareImage", "ImageUtils")
            return false
        }
        logDebug(this, "Image $uri is ${options.outWidth}x${options.outHeight} (${options.outMimeType})", "prepareImage", "ImageUtils")
        return options.outWidth > 0 && options.outHeight > 0
    }
}
