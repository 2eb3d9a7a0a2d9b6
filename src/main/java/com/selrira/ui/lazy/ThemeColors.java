/*
 * Singleton exposing one fixed primary color, parsed once from a hex string when the class loads.
 */
package com.selrira.ui.lazy;

import android.graphics.Color;

public final class ThemeColors {
    public static final ThemeColors INSTANCE = new ThemeColors();
    public static final int primaryColor = Color.parseColor("#0168B1");

    private ThemeColors() {
    }

    public final int getPrimaryColor() {
        return primaryColor;
    }
}
