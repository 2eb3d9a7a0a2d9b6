/*
 * Display contract for showing progress and updating it with event text.
 */
package com.selrira.ui.progress.view;

public interface ProgressView {

    void updateProgress(String event);

    void showProgress();

}
