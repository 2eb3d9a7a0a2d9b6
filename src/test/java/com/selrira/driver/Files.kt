package com.selrira.driver

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import java.io.File
import java.net.URLConnection

/**
 * The device's documents (not here under Robolectric): a file of this machine as the file picker or a sharing app
 * hands it to an app, under a content URI that opens the file and answers its name, size and type.
 */
class DeviceFiles : ContentProvider() {
    override fun onCreate() = true
    override fun getType(uri: Uri): String = URLConnection.guessContentTypeFromName(uri.lastPathSegment) ?: "application/octet-stream"
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { File(uri.path!!).let { addRow(arrayOf(it.name, it.length())) } }
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        const val AUTHORITY = "com.android.externalstorage.documents"
        /** The content URI of a file of this machine (which must be there). */
        fun uri(file: File): Uri {
            if (!file.isFile) throw AssertionError("no file $file")
            return Uri.Builder().scheme("content").authority(AUTHORITY).path(file.absolutePath).build()
        }
    }
}

/** The device's file picker answers the app's open ACTION_GET_CONTENT (also inside a chooser) with this file. */
fun AppDriver.pick(file: File): AppDriver {
    fun asked(intent: Intent): Intent? = if (intent.action == Intent.ACTION_CHOOSER) @Suppress("DEPRECATION") intent.getParcelableExtra(Intent.EXTRA_INTENT) else intent
    val request = outside.lastOrNull { asked(it.intent)?.action == Intent.ACTION_GET_CONTENT } ?: throw AssertionError("no open file picker on\n${screen()}")
    outside.remove(request)
    dispatchResult(request.caller!!, null, request.requestCode, Activity.RESULT_OK, Intent().setData(DeviceFiles.uri(file)))
    return settle()
}

/** Another app shares this file into the app: ACTION_SEND with its type and its URI as EXTRA_STREAM. */
fun AppDriver.share(file: File): AppDriver {
    val uri = DeviceFiles.uri(file)
    return launch(Intent(Intent.ACTION_SEND).setType(app.contentResolver.getType(uri)).putExtra(Intent.EXTRA_STREAM, uri))
}
