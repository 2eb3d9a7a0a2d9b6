/*
 * FrameLayout that animates child changes with a default LayoutTransition, except when
 * CommonUtils.isEspressoRunning() returns true, in which case changes apply without animation.
 */
package com.selrira.ui.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class KsFrameLayout extends FrameLayout {
    public KsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLayoutTransition();
    }

    private void applyLayoutTransition() {
        if (!com.selrira.ui.format.CommonUtils.isEspressoRunning()) {
            this.setLayoutTransition(new LayoutTransition());
        }
    }
}
