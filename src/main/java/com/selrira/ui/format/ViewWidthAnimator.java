package com.selrira.ui.format;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * The animation for view width changes for 'LinearLayout.LayoutParams'.
 */
public class ViewWidthAnimator {

    /**
     * Starts a width animation on the given view. The duration is half of the
     * view's measured width in dp, in milliseconds.
     *
     * @param view        Target view to animate the layout
     */
    public static void animateWidthChange(final View view) {
        // Before the view is measured this is 0, which gives a duration of 0.
        final int startSize = view.getMeasuredWidth();
        // The view's layout params must be LinearLayout.LayoutParams. Any other type throws
        // ClassCastException.
        final float startWeight = ((LinearLayout.LayoutParams) view.getLayoutParams()).weight;
        Animation animation = new WidthAnimation(view, startWeight);
        // For example, 600 px at density 3 is 200 dp, which gives 100 ms.
        animation.setDuration((int) (startSize / view.getContext().getResources().getDisplayMetrics().density) / 2);
        view.startAnimation(animation);
    }
}
