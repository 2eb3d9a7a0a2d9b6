/*
 * HtmlTextView subclass that can be inflated from layout XML with attributes.
 */
package com.selrira.ui;

import android.content.Context;
import android.util.AttributeSet;

public class KsHTMLFormatLabel extends org.sufficientlysecure.htmltextview.HtmlTextView {
    public KsHTMLFormatLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
