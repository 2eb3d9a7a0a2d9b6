/*
 * Compound view for a chat bubble footer that holds a positive and a negative KsButton. The
 * constructor first inflates its layout into itself and looks up both buttons, then copies the two
 * text attributes onto them. That order matters because applyAttributes writes to the fields that
 * bindViews sets. Callers reach the buttons through the getters.
 */
package com.selrira.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selrira.ui.LayoutIds;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.StyleableIds;

/**
 * Simple Bottom buttons bar for chat bubbles
 * It offers a positive button and a negative button
 */

public class KsChatBottomButtons extends LinearLayout {

    private KsButton negativeButton;
    private KsButton positiveButton;

    public KsChatBottomButtons(Context context, AttributeSet attrs) {
        super(context, attrs);

        bindViews(context);
        applyAttributes(attrs, context);
    }

    private void applyAttributes(AttributeSet attrs, Context context) {
        if (attrs != null) {
            // Resolves the cbb_ text attributes through the theme; a missing attribute gives null,
            // which leaves that button with empty text. The finally block recycles the TypedArray
            // even if setText throws.
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.KsChatBottomButtons, 0, 0);
            try {
                String positiveButtonText = ta.getString(StyleableIds.KsChatBottomButtons_cbb_positive_text);
                String negativeButtonText = ta.getString(StyleableIds.KsChatBottomButtons_cbb_negative_text);

                positiveButton.setText(positiveButtonText);
                negativeButton.setText(negativeButtonText);

            } finally {
                ta.recycle();
            }
        }
    }

    private View bindViews(Context context) {
        // With attachToRoot true, the inflated children are added to this layout and the return
        // value is this view itself.
        View viewRoot = LayoutInflater.from(context).inflate(LayoutIds.ks_view_bottom_buttons, this, true);

        positiveButton = viewRoot.findViewById(ResourceIds.ks_id_button_positive);
        negativeButton = viewRoot.findViewById(ResourceIds.ks_id_button_negative);

        return viewRoot;
    }

    public final KsButton getKsNegativeBtn() {
        return negativeButton;
    }

    public final KsButton getKsPositiveBtn() {
        return positiveButton;
    }

    public final void setEnablePositiveButton(boolean isEnabled) {
        positiveButton.setEnabled(isEnabled);
    }

}
