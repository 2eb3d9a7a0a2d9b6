/*
 * Receives page load start, finish and error notifications for a URL, special commands paired with
 * a string, and blocked URLs with a reason.
 */
package com.selrira.webviewproxy;

import kotlin.Pair;

public interface WebViewCallback {

    //loading states

    public void onPageStarted(String url);
    public void onPageFinished(String url);
    public void onError(String url);

    //misc

    public void onSpecialCommand(Pair<? extends SelriraSpecialCommands, String> command);
    public void onUrlBlocked(String url, AstUrlBlockedReason reason);
}
