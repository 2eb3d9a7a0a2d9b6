/*
 * AppCompatTextView subclass with no added behaviour; it only forwards the XML constructor.
 */
package com.selrira.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Abstraction of the label field.
 *
 */

public class KsLabel extends AppCompatTextView {
    public KsLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
