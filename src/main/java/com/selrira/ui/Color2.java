/*
 * Gathers colour resource ids under one class for use instead of R.color. Each field is a resource
 * id, not an ARGB value, so it must be resolved, for example with ContextCompat.getColor or
 * Resources.getColor, before it is handed to a paint or a view. Because every field reads R.color
 * directly, colorPrimary and ksLoginFabBg here hold the same ids as the fields of the same names
 * in ColorIds.
 */
package com.selrira.ui;

/**
 * Colour resource ids. Each member is the generated R value.
 */
public final class Color2 {
    /**
     * Any field of this class fits wherever an int is expected. Mixing one up with a dimension or
     * layout id therefore compiles and fails only when the resource is looked up.
     */
    public static final int colorAccent = R.color.colorAccent;
    public static final int colorPrimary = R.color.colorPrimary;
    public static final int colorPrimaryDark = R.color.colorPrimaryDark;
    public static final int color_page_indicator_selected = R.color.color_page_indicator_selected;
    public static final int color_page_indicator_unselected = R.color.color_page_indicator_unselected;
    public static final int ksChatBubbleSignBgNormal = R.color.ksChatBubbleSignBgNormal;
    public static final int ksChatBubbleSignBgSigning = R.color.ksChatBubbleSignBgSigning;
    public static final int ksChatBubbleSignTextColorNormal = R.color.ksChatBubbleSignTextColorNormal;
    public static final int ksChatBubbleSignTextColorSigning = R.color.ksChatBubbleSignTextColorSigning;
    public static final int ksEditTextLineColor = R.color.ksEditTextLineColor;
    public static final int ksLoginFabBg = R.color.ksLoginFabBg;
    public static final int ksResizableViewBackgroundColor = R.color.ksResizableViewBackgroundColor;
    public static final int ksResizableViewBorderColor = R.color.ksResizableViewBorderColor;
    public static final int ksResizableViewTextColor = R.color.ksResizableViewTextColor;
    public static final int ksSignatureButtonBackgroundColor = R.color.ksSignatureButtonBackgroundColor;
    public static final int ksSignatureButtonBorderColor = R.color.ksSignatureButtonBorderColor;
    public static final int ksSignatureButtonTextColor = R.color.ksSignatureButtonTextColor;
    public static final int ksStickyViewBackgroundColor = R.color.ksStickyViewBackgroundColor;
    public static final int ksStickyViewBorderColor = R.color.ksStickyViewBorderColor;
    public static final int ksStickyViewCancelDeleteBoxColor = R.color.ksStickyViewCancelDeleteBoxColor;
    public static final int ksStickyViewSelectedBackgroundColor = R.color.ksStickyViewSelectedBackgroundColor;
    public static final int ksStickyViewTextColor = R.color.ksStickyViewTextColor;
    public static final int ks_search_view_hint = R.color.ks_search_view_hint;
    public static final int ks_search_view_text = R.color.ks_search_view_text;
    public static final int selectStateStatusBar = R.color.selectStateStatusBar;
    public static final int selectStateToolbar = R.color.selectStateToolbar;
    /**
     * The selrira_ fields keep the lowercase spelling of their resource names, since the
     * right-hand side must match the generated R field.
     */
    public static final int selrira_contact_initials_color = R.color.selrira_contact_initials_color;
    public static final int selrira_no_avatar_background_color = R.color.selrira_no_avatar_background_color;
    public static final int selrira_text_medium_color = R.color.selrira_text_medium_color;

    /**
     * The constructor is private, so the class cannot be instantiated.
     */
    private Color2() {
    }
}
