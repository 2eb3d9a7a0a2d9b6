/*
 * Reports either a ready document or an exception with its URL.
 */
package com.selrira.ui.screen.document.callback;

public interface DocumentCallback {
    void onDocumentReady();

    void onError(Exception error, String documentUrl);
}
