package com.selrira.securekeyboard;

import android.view.MotionEvent;
import android.view.View;

public class TouchFilterListener implements View.OnTouchListener {
    // Consumes touches that arrive while the window is obscured
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes events with flag bit 1 set; all other events reach the keyboard
        // view.
        return (motionEvent.getFlags() & 1) != 0;
    }
}
