package com.selrira.ui;

/**
 * Colour resource ids. Each member is the generated R value.
 */
public final class ColorIds {
    public static final int colorPrimary = R.color.colorPrimary;
    public static final int ksLoginFabBg = R.color.ksLoginFabBg;

    private ColorIds() {
    }
}
