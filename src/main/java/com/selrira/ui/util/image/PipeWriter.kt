/*
 * Reads a pipe's read end until the write end is closed, then hands all received bytes to
 * MemoryContentProvider's callback as a success.
 */
package com.selrira.ui.util.image

import android.content.res.AssetFileDescriptor
import android.os.ParcelFileDescriptor

class PipeWriter(
    private val descriptors: Array<out ParcelFileDescriptor>
) : Runnable {

    override fun run() {
        val assetFileDescriptor = AssetFileDescriptor(
            descriptors[0],
            0,
            AssetFileDescriptor.UNKNOWN_LENGTH
        )
        val inputStream = assetFileDescriptor.createInputStream()
        // readBytes blocks until end of stream; use closes the stream afterwards.
        val byteArray = inputStream.use { it.readBytes() }
        val finalByteArr = byteArray
        MemoryContentProvider.callback?.onResult(ImageResult.Success(finalByteArr))
    }
}
