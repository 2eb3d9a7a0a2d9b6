/*
 * Exposes a write-only stream through openAssetFile: each call creates a pipe, starts a PipeWriter
 * thread on the read end and returns the write end to the caller. Whatever the caller writes is
 * gathered by that thread and, once the write end is closed, passed to the shared static callback.
 * Query, insert, update and delete do nothing, and getType returns "content" for every URI.
 */
package com.selrira.ui.util.image

import android.content.ContentProvider
import android.content.ContentValues
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class MemoryContentProvider : ContentProvider() {

    private val pool: ExecutorService by lazy {
        Executors.newCachedThreadPool()
    }

    companion object {
        /**
         * Shared by every open pipe; it must be set before writing finishes, or the received bytes
         * are dropped.
         */
        var callback: Callback<ImageResult>? = null
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun getType(uri: Uri): String {
        return "content"
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor? {
        // setup pipe
        val descriptors: Array<ParcelFileDescriptor> = ParcelFileDescriptor.createPipe()
        // read
        Thread(PipeWriter(descriptors)).start()
        // createPipe returns the read end first and the write end second, so callers get the end
        // they write into.
        return AssetFileDescriptor(descriptors[1], 0, AssetFileDescriptor.UNKNOWN_LENGTH)
    }
}
