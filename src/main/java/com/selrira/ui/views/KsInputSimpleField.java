/*
 * Edit field with a null-safe trimmed-text getter and a deferred text setter.
 */
package com.selrira.ui.views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Simple input field to handle the large String values
 */

public class KsInputSimpleField extends AppCompatEditText {

    public KsInputSimpleField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final String getTrimmedText() {
        Editable editable = getText();

        // No Editable yields an empty string rather than null.
        if (editable == null) {
            return "";
        }

        return editable.toString().trim();
    }

    public final void setText(final String text) {

        // The text is applied on a later pass of the view's message queue, so getText called right
        // after still returns the old value.
        post(new Runnable() {
            @Override
            public void run() {
                setText(text, TextView.BufferType.EDITABLE);
            }
        });
    }
}
