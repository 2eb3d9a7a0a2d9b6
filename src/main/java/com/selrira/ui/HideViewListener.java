/*
 * Removes the overlay ImageView from its parent when the reverse reveal ends.
 */
package com.selrira.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;
import android.widget.ImageView;

class HideViewListener extends AnimatorListenerAdapter {
    final RevealRunnable revealRunnable;

    HideViewListener(RevealRunnable revealRunnable) {
        this.revealRunnable = revealRunnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Reaches the overlay through the runnable's RevealFinishListener, which holds the view
        // that show created.
        ImageView imageView = this.revealRunnable.finishListener.imageView;
        // The overlay is skipped if the activity is finishing. The parent check avoids removing a
        // view that is already detached.
        if (!this.revealRunnable.finishListener.builder.activity.isFinishing() && imageView.getParent() != null) {
            ViewGroup parent = (ViewGroup)imageView.getParent();
            parent.removeView(imageView);
        }

    }
}
