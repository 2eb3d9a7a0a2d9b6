/*
 * Carries the builder, decor view, overlay, end radius and full duration from show to the reverse
 * phase. When the reveal ends, it runs the finish callback, applies the builder's transition
 * animations, and after 1000 ms posts RevealRunnable. RevealRunnable reads these fields, as
 * HideViewListener does through it.
 */
package com.selrira.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;
import android.widget.ImageView;

class RevealFinishListener extends AnimatorListenerAdapter {
    final CircularReveal.Builder builder;
    final ViewGroup decorView;
    final ImageView imageView;
    final int endRadius;
    final long duration;

    RevealFinishListener(CircularReveal.Builder builder, ViewGroup decorView, ImageView imageView, int endRadius, long duration) {
        this.builder = builder;
        this.decorView = decorView;
        this.imageView = imageView;
        this.endRadius = endRadius;
        this.duration = duration;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.builder.notifyFinished();
        // overridePendingTransition affects a startActivity or finish made just before it. The
        // callback runs first so a transition it starts uses these animations.
        this.builder.activity.overridePendingTransition(this.builder.enterAnim, this.builder.exitAnim);
        // Posted on the decor view, so the overlay stays fully shown for one second before the
        // reverse animation.
        this.decorView.postDelayed(new RevealRunnable(this), 1000L);
    }
}
