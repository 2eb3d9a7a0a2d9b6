package com.selrira.ui;

/**
 * Colour resource ids. Each member is the generated R value.
 */
public final class ColorResources {
    public static final int ksInfoTitleBlue = R.color.ksInfoTitleBlue;
    public static final int selrira_delete_color = R.color.selrira_delete_color;
    public static final int selrira_text_dark_color = R.color.selrira_text_dark_color;
    public static final int selrira_text_greyed_out_color = R.color.selrira_text_greyed_out_color;

    private ColorResources() {
    }
}
