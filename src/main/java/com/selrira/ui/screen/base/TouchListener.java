package com.selrira.ui.screen.base;

import android.view.MotionEvent;

/**
 * Suppresses the lint hint that this interface's visibility could be narrowed.
 */
@SuppressWarnings("WeakerAccess")
public interface TouchListener {
    /**
     * dispatch touch event
     *
     * @param event motion event
     * @return true if the motion event was consumed
     */
    boolean dispatchTouchEvent(MotionEvent event);
}
