package com.selrira.securekeyboard;

import com.selrira.ui.R;

/**
 * Animation resource ids of the secure keyboard. Each member is the generated R value.
 */
public final class AnimIds {
    public static final int slide_up = R.anim.slide_up;

    private AnimIds() {
    }
}
