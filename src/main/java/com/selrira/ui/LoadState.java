/*
 * States for uploads, downloads and sends, including their success and failure outcomes.
 */
package com.selrira.ui;

public enum LoadState {
    SENTFAILED,
    Uploading,
    UploadFailed,
    UploadSuccess,
    Downloading,
    DownloadSuccess,
    DownloadFailed,
    Sending,
    SendSuccessful;
}
