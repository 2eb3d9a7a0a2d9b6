/*
 * Runs a web view download through the system download manager and reports the outcome through a
 * callback. prepareRequest builds and holds a request, startFileDownload enqueues it and remembers
 * its id, and the receiver added by register waits for the completion broadcast with that id.
 * readResult then queries that download's row and turns it into a DownloadResult. Calls must come
 * in that order, and register must happen before the download finishes, or the broadcast is
 * missed. Only the id of the latest enqueued download is tracked, so completions of earlier
 * downloads are ignored.
 */
package com.selrira.ui.screen.webview.download

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.URLUtil
import androidx.core.content.FileProvider
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import java.io.File

/**
 * Downloads a file that the web view offers through the system [DownloadManager] and reports the
 * outcome to the [ResultListener]: on success an intent that opens the file through the
 * FileProvider of [authority]. The completion receiver lives while the host is registered.
 */
class DownloadController(private val downloadManager: DownloadManager, private val authority: String) {

    /**
     * Null until setCallback is called. Until then, finished downloads produce no report.
     */
    private var callback: ResultListener? = null
    /**
     * Holds the request between prepareRequest and startFileDownload. A second prepareRequest
     * before starting replaces the first request.
     */
    private var request: DownloadManager.Request? = null
    /**
     * -1 means nothing has been enqueued yet. It is the same value onReceive treats as a missing
     * id.
     */
    private var downloadId = -1L
    /**
     * The MIME type given to prepareRequest, reused as the type of the intent that opens the
     * finished file.
     */
    private var mimeType: String? = null
    /**
     * Non-null exactly while the receiver is registered. It blocks a second registration and tells
     * unregister which activity to remove the receiver from.
     */
    private var registeredActivity: Activity? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            // Ignores broadcasts that carry no id or the id of any download other than the latest
            // one.
            if (id == -1L || id != downloadId) {
                return
            }
            callback?.onResultReceived(readResult(context, id))
        }
    }

    fun setCallback(callback: ResultListener) {
        this.callback = callback
    }

    /** Builds the request for the offered file; the download itself starts with [startFileDownload]. */
    fun prepareRequest(url: String, contentDisposition: String, mimeType: String) {
        // The name comes from the URL, the content disposition and the MIME type. For example, a
        // URL ending in /report.pdf with an empty content disposition and "application/pdf" gives
        // "report.pdf".
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        logDebug(this, "Prepare download of $fileName ($mimeType)", "prepareRequest", "DownloadController")
        this.mimeType = mimeType
        request = DownloadManager.Request(Uri.parse(url)).apply {
            setMimeType(mimeType)
            // the page's cookies authorise the download as they authorise the page
            CookieManager.getInstance().getCookie(url)?.let { addRequestHeader("Cookie", it) }
            setTitle(fileName)
            // The system notification stays visible while the file loads and after it completes.
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // readResult takes the file's location from the download row, not from this name.
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        }
    }

    fun startFileDownload() {
        val prepared = request
        if (prepared == null) {
            logError(this, "No download request prepared", "startFileDownload", "DownloadController")
            return
        }
        // Clearing the request before enqueuing means a repeated start does nothing until
        // prepareRequest is called again.
        request = null
        // This id replaces any earlier one; it is the id the receiver waits for.
        downloadId = downloadManager.enqueue(prepared)
        logDebug(this, "Download enqueued with id $downloadId", "startFileDownload", "DownloadController")
    }

    fun register(activity: Activity?) {
        // Does nothing for a null activity or when a registration already exists, so the receiver
        // is registered at most once at a time.
        if (activity == null || registeredActivity != null) {
            return
        }
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // the completion broadcast comes from the system's download provider, another app
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            activity.registerReceiver(receiver, filter)
        }
        registeredActivity = activity
    }

    /** Undoes [register]; the receiver is removed from the activity it was registered with. */
    fun unregister(activity: Activity?) {
        // Does nothing when nothing is registered. Clearing the field afterwards lets a later
        // register add the receiver again.
        val registered = registeredActivity ?: return
        registered.unregisterReceiver(receiver)
        registeredActivity = null
    }

    private fun readResult(context: Context, id: Long): DownloadResult {
        // use closes the cursor on every return inside the block. When query returns null,
        // execution falls through to the last line.
        downloadManager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
            if (!cursor.moveToFirst()) {
                // An empty cursor means the download manager no longer has a row for this id.
                return DownloadResult.Failure("Download $id not found")
            }
            val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            // Any status other than successful, including pending, paused or failed, is reported
            // with the raw status and reason codes.
            if (status != DownloadManager.STATUS_SUCCESSFUL) {
                val reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))
                return DownloadResult.Failure("status $status, reason $reason")
            }
            val localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
            // The local URI is a file URI; its path is turned into a File for FileProvider.
            val path = localUri?.let { Uri.parse(it).path }
                ?: return DownloadResult.Failure("Download $id has no local file")
            return try {
                // getUriForFile throws IllegalArgumentException when the file is not under a path
                // configured for authority. That exception becomes a Failure carrying its message.
                val contentUri = FileProvider.getUriForFile(context, authority, File(path))
                val type = mimeType ?: downloadManager.getMimeTypeForDownloadedFile(id)
                // The read grant lets whichever app handles ACTION_VIEW open the content URI.
                DownloadResult.Success(
                    Intent(Intent.ACTION_VIEW)
                        .setDataAndType(contentUri, type)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                )
            } catch (e: IllegalArgumentException) {
                DownloadResult.Failure(e.message ?: e.toString())
            }
        }
        return DownloadResult.Failure("Download $id could not be queried")
    }
}
