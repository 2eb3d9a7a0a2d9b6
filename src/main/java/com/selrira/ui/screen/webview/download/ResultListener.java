/*
 * Callback whose one method receives a DownloadResult.
 */
package com.selrira.ui.screen.webview.download;

public interface ResultListener {

    void onResultReceived(DownloadResult downloadResult);
}
