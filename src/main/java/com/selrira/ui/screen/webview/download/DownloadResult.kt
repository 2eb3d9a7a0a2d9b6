package com.selrira.ui.screen.webview.download

import android.content.Intent

/**
 * Outcome of a web view download: on success an intent that opens the downloaded file, otherwise
 * the reason of the failure.
 */
sealed class DownloadResult {
    data class Success(val data: Intent) : DownloadResult()
    data class Failure(val reason: String) : DownloadResult()
}
