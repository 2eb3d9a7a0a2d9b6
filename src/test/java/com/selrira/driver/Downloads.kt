package com.selrira.driver

import android.app.DownloadManager
import android.content.Intent
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * The device's download provider: Robolectric's DownloadManager only keeps the requests the app enqueues. This
 * performs each waiting one as the system does (an HTTP GET with the request's headers into its destination file),
 * marks it successful or failed, and announces it with ACTION_DOWNLOAD_COMPLETE.
 */
fun AppDriver.download(): AppDriver {
    val requests: Map<Long, DownloadManager.Request> = ReflectionHelpers.getStaticField(ShadowDownloadManager::class.java, "requestMap")
    println("[driver] downloads: ${requests.keys}")
    for ((id, request) in requests.toList()) {
        val shadow = Shadow.extract<ShadowDownloadManager.ShadowRequest>(request)
        if (shadow.status == 0) {
            val connection = URL(shadow.uri.toString()).openConnection() as HttpURLConnection
            shadow.requestHeaders.forEach { connection.setRequestProperty(it.first, it.second) }
            shadow.status = if (connection.responseCode == 200) {
                val file = File(shadow.destination.path!!).apply { parentFile!!.mkdirs() }
                connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                shadow.totalSize = file.length()
                shadow.bytesSoFar = file.length()
                DownloadManager.STATUS_SUCCESSFUL
            } else DownloadManager.STATUS_FAILED
            println("[driver] downloaded ${shadow.uri}: ${connection.responseCode}")
            app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        }
    }
    return settle()
}
