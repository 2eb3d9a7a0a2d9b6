/*
 * KeyboardView that suppresses hover and accessibility-focus events raised by its keys before the
 * platform fills them in, and otherwise behaves as the stock view. KeyboardController looks this
 * view up by id and casts to it, so the layout must declare this class.
 */
package com.selrira.securekeyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;

public class CustomKeyboardView extends KeyboardView {
    public CustomKeyboardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        int event_type = event.getEventType();
        // Blank out hover and accessibility-focus events raised by the keys
        if (event_type == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER
                || event_type == AccessibilityEvent.TYPE_VIEW_HOVER_EXIT
                || event_type == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
                || event_type == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
            // Other event types pass through unchanged, and super still runs for every event so it
            // gets its usual fields.
            event.setEventType(0);
        }
        super.onInitializeAccessibilityEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
