package com.selrira.ui.format;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Shrinks a view of a LinearLayout from its start weight to nothing, so that its siblings take
 * its width.
 */
public class WidthAnimation extends Animation {
    private final View view;
    private final float startWeight;

    public WidthAnimation(View view, float startWeight) {
        this.view = view;
        this.startWeight = startWeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = startWeight * (1f - interpolatedTime);
        view.setLayoutParams(params);
    }
}
