/*
 * ScrollView that carries a styleType string through a getter and setter; the value is only stored
 * here and does not affect scrolling.
 */
package com.selrira.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class KsScrollView extends ScrollView {

    private String styleType;

    public KsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getStyleType() {
        return styleType;
    }

    public void setStyleType(String value) {
        styleType = value;
    }
}
