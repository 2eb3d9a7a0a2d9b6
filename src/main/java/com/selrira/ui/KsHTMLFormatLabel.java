package com.selrira.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Only passes the constructor arguments through; all behaviour comes from the superclass.
 */
public class KsHTMLFormatLabel extends h.a.a.e_2 {
    public KsHTMLFormatLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
