/*
 * Drives DownloadController against Robolectric's DownloadManager, with a callback that collects
 * every result it reports. finish prepares and starts a download, sets the status of its shadow
 * request, then broadcasts the completion and idles the main looper. A success must yield a view
 * intent with a readable content URI under the app's file provider. A failure must yield a Failure
 * naming the status and reason. A foreign download id, and a start with no prepared request, must
 * report nothing.
 */
package com.selrira.ui.screen.webview.download

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers

/** The outcome a finished download reports: the viewer intent through the app's file provider, or the failure. */
@RunWith(RobolectricTestRunner::class)
class DownloadControllerTest {
    /**
     * The test application, used for the DownloadManager service, its package name and broadcasts.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(DownloadManager::class.java)!!
    private val results = ArrayList<DownloadResult>()
    /**
     * The authority is the package name plus ".ksfileprovider", the same one the expected URI
     * uses.
     */
    private val controller = DownloadController(manager, app.packageName + ".ksfileprovider").apply {
        setCallback { results += it }
        // register gets a fully set-up activity before any download starts.
        register(Robolectric.buildActivity(Activity::class.java).setup().get())
    }

    /**
     * Returns the download's id after its completion has been delivered.
     */
    private fun finish(status: Int): Long {
        // The file name report.pdf comes from the content disposition, and the MIME type from the
        // last argument.
        controller.prepareRequest("http://localhost:8480/files/report.pdf", "attachment; filename=\"report.pdf\"", "application/pdf")
        controller.startFileDownload()
        // downloadId is private, so it is read by reflection to address the shadow request and the
        // broadcast.
        val id = ReflectionHelpers.getField<Long>(controller, "downloadId")
        // The status is set on the shadow request so that the controller's query after the
        // broadcast finds it.
        Shadow.extract<ShadowDownloadManager.ShadowRequest>(shadowOf(manager).getRequest(id)).status = status
        // The broadcast carries the id, which the controller matches against its own download.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // Idling runs the broadcast receiver and any work it posts.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return id
    }

    @Test
    fun results() {
        // as on a device, the public Download folder is in the external storage (the provider's external-path)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        // The first result, a success.
        finish(DownloadManager.STATUS_SUCCESSFUL)
        // A non-success result becomes the assertion message.
        val open = (results.single() as? DownloadResult.Success ?: throw AssertionError(results.single())).data
        assertEquals(Intent.ACTION_VIEW, open.action)
        // The external-path maps the public Download folder to "external/Download", with the name
        // from the content disposition.
        assertEquals("content://${app.packageName}.ksfileprovider/external/Download/report.pdf" to "application/pdf", open.data!!.toString() to open.type)
        // Masks the flags so that only the read grant is checked.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, open.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)

        finish(DownloadManager.STATUS_FAILED)
        // Only the status was set on the request, so the reason reads 0.
        assertEquals(DownloadResult.Failure("status ${DownloadManager.STATUS_FAILED}, reason 0"), results.last())

        // another download's completion, and a second start without a prepared request, report nothing
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L))
        // The request prepared in the last finish call has already been used, so this start has
        // none.
        controller.startFileDownload()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Still two results: the success and the failure.
        assertEquals(2, results.size)
        // Two requests were enqueued, one per finish; the unprepared start enqueued none.
        assertEquals(2, shadowOf(manager).requestCount)
    }
}
