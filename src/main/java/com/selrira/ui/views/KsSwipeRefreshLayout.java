/*
 * SwipeRefreshLayout whose refresh spinner uses the Color2.colorAccent colour and which animates
 * child changes with a LayoutTransition unless CommonUtils.isEspressoRunning() returns true.
 */
package com.selrira.ui.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrira.ui.Color2;
import com.selrira.ui.format.CommonUtils;

public class KsSwipeRefreshLayout extends SwipeRefreshLayout {

    public KsSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSwipe();
    }

    private void configureSwipe() {
        setColorSchemeResources(Color2.colorAccent);
        if (!CommonUtils.isEspressoRunning()) {
            setLayoutTransition(new LayoutTransition());
        }
    }
}
