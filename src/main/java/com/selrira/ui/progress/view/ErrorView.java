/*
 * Display contract for showing an error text and later dismissing it.
 */
package com.selrira.ui.progress.view;

public interface ErrorView {

    void dismissError();

    void showError(String error);
}
