/*
 * Button subclass whose code-only constructor removes font padding and padding and turns off text
 * transformation; the XML constructor only calls the base.
 */
package com.selrira.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class KsButton extends AppCompatButton {

    public KsButton(Context context) {
        super(context);
        setIncludeFontPadding(false);
        setPadding(0, 0, 0, 0);
        setTransformationMethod(null);
    }

    public KsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
