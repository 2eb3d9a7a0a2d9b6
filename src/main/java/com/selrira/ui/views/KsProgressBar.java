/*
 * ProgressBar that drops any indeterminate drawable while CommonUtils.isEspressoRunning() is true,
 * so no indeterminate animation is drawn; otherwise the drawable passes through unchanged.
 */
package com.selrira.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class KsProgressBar extends ProgressBar {
    public KsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        if (com.selrira.ui.format.CommonUtils.isEspressoRunning()) {
            d = null;
        }
        super.setIndeterminateDrawable(d);
    }
}
