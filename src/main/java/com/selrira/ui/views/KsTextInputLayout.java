/*
 * TextInputLayout subclass that only forwards the XML constructor and adds nothing else.
 */
package com.selrira.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

public class KsTextInputLayout extends TextInputLayout {

    public KsTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
