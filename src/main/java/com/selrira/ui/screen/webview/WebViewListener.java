/*
 * Callback with a single method, onFinished, that takes no arguments.
 */
package com.selrira.ui.screen.webview;

public interface WebViewListener {
    void onFinished();
}
