/*
 * LinearLayoutCompat that animates child additions, removals and visibility changes through a
 * default LayoutTransition, skipped when CommonUtils.isEspressoRunning() returns true.
 */
package com.selrira.ui.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.selrira.ui.format.CommonUtils;

public class KsLinearLayout extends LinearLayoutCompat {
    public KsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLayoutTransition();
    }

    private void applyLayoutTransition() {
        if (!CommonUtils.isEspressoRunning()) {
            this.setLayoutTransition(new LayoutTransition());
        }
    }
}
