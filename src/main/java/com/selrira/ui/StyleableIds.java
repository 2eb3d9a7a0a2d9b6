/*
 * Holds the styleable attribute arrays of two custom views and the indices into them, each copied
 * from R.styleable.
 */
package com.selrira.ui;

/**
 * Styleable attribute arrays and indices of the custom views. Each member is the generated R value.
 */
public final class StyleableIds {
    /**
     * The array is what obtainStyledAttributes takes. The int fields that follow are positions in
     * the returned TypedArray and are valid only with the array of the same prefix. The array
     * object is shared, so writing into it would affect every user.
     */
    public static final int[] KsChatBottomButtons = R.styleable.KsChatBottomButtons;
    public static final int KsChatBottomButtons_cbb_negative_text = R.styleable.KsChatBottomButtons_cbb_negative_text;
    public static final int KsChatBottomButtons_cbb_positive_text = R.styleable.KsChatBottomButtons_cbb_positive_text;
    public static final int[] KsNameInitialsCircularImageView = R.styleable.KsNameInitialsCircularImageView;
    public static final int KsNameInitialsCircularImageView_ci_background_color = R.styleable.KsNameInitialsCircularImageView_ci_background_color;
    public static final int KsNameInitialsCircularImageView_ci_height = R.styleable.KsNameInitialsCircularImageView_ci_height;
    public static final int KsNameInitialsCircularImageView_ci_text_color = R.styleable.KsNameInitialsCircularImageView_ci_text_color;
    public static final int KsNameInitialsCircularImageView_ci_text_size = R.styleable.KsNameInitialsCircularImageView_ci_text_size;
    public static final int KsNameInitialsCircularImageView_ci_width = R.styleable.KsNameInitialsCircularImageView_ci_width;

    /**
     * The constructor is private, so no instances exist.
     */
    private StyleableIds() {
    }
}
