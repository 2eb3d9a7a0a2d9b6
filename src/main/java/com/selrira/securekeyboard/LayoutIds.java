package com.selrira.securekeyboard;

import com.selrira.ui.R;

/**
 * Layout resource ids of the secure keyboard. Each member is the generated R value.
 */
public final class LayoutIds {
    public static final int popup = R.layout.popup;

    private LayoutIds() {
    }
}
