/*
 * Callback pair notified when a fast-scroll gesture starts and ends.
 */
package com.selrira.ui.utils.widgets.recylerview.fastscroll;

public interface FastScrollListener {
    void onScrollStarted();
    void onScrollEnded();
}
