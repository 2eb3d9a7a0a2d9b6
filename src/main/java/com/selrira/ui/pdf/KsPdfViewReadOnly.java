package com.selrira.ui.pdf;

import android.content.Context;
import android.util.AttributeSet;

/*
 * The viewer that only shows a document (setDocument) and lets the user scroll and zoom; nothing can be placed
 * or signed in it.
 */
public class KsPdfViewReadOnly extends KsPdfBase {

    public KsPdfViewReadOnly(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public KsPdfViewReadOnly(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KsPdfViewReadOnly(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KsPdfViewReadOnly(Context context) {
        super(context);
    }
}
