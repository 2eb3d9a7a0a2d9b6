package com.selrira.ui;

/**
 * Style and theme resource ids. Each member is the generated R value.
 */
public final class StyleRes {
    public static final int AppTheme_NoActionBar = R.style.AppTheme_NoActionBar;
    public static final int SelriraDialog = R.style.SelriraDialog;

    private StyleRes() {
    }
}
