/*
 * RelativeLayout subclass with no added behaviour; KsChatItemLayout and KsProgressView extend it.
 */
package com.selrira.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KsRelativeLayout extends RelativeLayout {
    public KsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
