/*
 * Text input field that tints its background underline with a fixed colour and adds helpers for
 * trimmed text and start-side drawables.
 */
package com.selrira.ui.views;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.selrira.ui.Color2;

public class KsEditText extends TextInputEditText {

    public KsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBottomLineColor(context);
    }

    private void setBottomLineColor(Context context) {
        try {
            // Android Q added BlendModeColorFilter; older levels use the PorterDuff overload, both
            // with SRC_ATOP so the colour replaces the line's own. mutate() keeps the tint off
            // other views that share the same drawable state. Any exception leaves the default
            // look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getBackground().mutate().setColorFilter(
                        new BlendModeColorFilter(
                                ContextCompat.getColor(context, Color2.ksEditTextLineColor),
                                BlendMode.SRC_ATOP));
            } else {
                getBackground().mutate().setColorFilter(
                        ContextCompat.getColor(context, Color2.ksEditTextLineColor),
                        PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e){
            // nothing we just catch the exception
        }
    }

    public final void clearCompoundDrawables() {
        super.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public final String getTrimmedText() {
        return String.valueOf(super.getText()).trim();
    }

    /**
     * Puts the drawable resource at the start edge, which follows layout direction, and clears the
     * other three edges by passing 0.
     */
    public final void setCompoundDrawablesToBounds(final int startDrawable) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawable, 0, 0, 0);
    }
}
