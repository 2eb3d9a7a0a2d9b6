/*
 * Shrinks the circle from endRadius back to the builder's startRadius at the same centre. It uses
 * the full stored duration, not the 90% the forward reveal used. HideViewListener then removes the
 * overlay. Nothing happens if the activity is already finishing, and then the overlay is not
 * removed here.
 */
package com.selrira.ui;

import android.animation.Animator;
import android.view.ViewAnimationUtils;

/**
 * Runs the reveal backwards to hide the overlay again.
 */
class RevealRunnable implements Runnable {
    final RevealFinishListener finishListener;

    RevealRunnable(RevealFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void run() {
        if (!this.finishListener.builder.activity.isFinishing()) {
            Animator revealAnimatorEnd = ViewAnimationUtils.createCircularReveal(this.finishListener.imageView, this.finishListener.builder.center.x, this.finishListener.builder.center.y, (float)this.finishListener.endRadius, this.finishListener.builder.startRadius);
            revealAnimatorEnd.setDuration(this.finishListener.duration);
            revealAnimatorEnd.addListener(new HideViewListener(this));
            // As with the start listener, the static default is copied into the builder and kept
            // there.
            if (this.finishListener.builder.endListener == null) {
                this.finishListener.builder.endListener = CircularReveal.defaultEndListener;
            }

            if (this.finishListener.builder.endListener != null) {
                // The end listener gets the reverse animator before it starts.
                this.finishListener.builder.endListener.onRevealStart(revealAnimatorEnd);
            }

            revealAnimatorEnd.start();
        }
    }
}
