/*
 * Plays a circular reveal of a full-window overlay from the centre of a clicked view, then
 * reverses it. A Builder records that centre and the overlay look. Its show method adds an
 * ImageView to the decor view and grows the reveal to the farthest corner. RevealFinishListener
 * then runs the finish callback, applies the enter and exit transition, and one second later posts
 * RevealRunnable. That runnable shrinks the circle back, and HideViewListener removes the overlay.
 * Static defaults fill in the duration, colour and listeners when a builder leaves them unset.
 */
package com.selrira.ui;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Circular Revealing transition.
 */
public class CircularReveal {
    /**
     * Null means getDefaultDuration falls back to 618 ms.
     */
    private static Long defaultDuration;
    private static Integer defaultColor;
    private static RevealStartListener defaultStartListener;
    /**
     * Package-visible so RevealRunnable can use it when a builder has no end listener.
     */
    static RevealStartListener defaultEndListener;

    public static CircularReveal.Builder create(Activity activity, View clickedView) {
        return new CircularReveal.Builder(activity, clickedView);
    }

    private static int getDefaultColor() {
        // The fallback is a colour resource id, not a colour value, because show passes it to
        // setImageResource.
        return defaultColor != null ? defaultColor : android.R.color.white;
    }

    private static long getDefaultDuration() {
        return defaultDuration != null ? defaultDuration : 618L;
    }

    public static class Builder {
        private Long duration;
        /**
         * The circle grows from this radius, and the reverse animation shrinks back to it. Zero
         * makes the reveal start from a single point.
         */
        float startRadius = 0.0F;
        /**
         * Window coordinates, used directly as reveal coordinates on the overlay that fills the
         * decor view.
         */
        Point center;
        private int colorRes;
        private Drawable drawable;
        private RevealStartListener startListener;
        RevealStartListener endListener;
        Activity activity;
        private FinishCallback finishCallback;
        /**
         * Passed to overridePendingTransition once the reveal ends; they default to the platform
         * fade in and fade out.
         */
        int enterAnim;
        int exitAnim;

        public Builder(Activity activity, View clickedview) {
            this.colorRes = CircularReveal.getDefaultColor();
            this.enterAnim = android.R.anim.fade_in;
            this.exitAnim = android.R.anim.fade_out;
            this.activity = activity;
            int locationInWindow[] = new int[2];
            clickedview.getLocationInWindow(locationInWindow);
            // Integer centre of the view. A view at window (100, 200) with size 50x80 gives the
            // centre (125, 240).
            int centerX = locationInWindow[0] + clickedview.getWidth() / 2;
            int centerY = locationInWindow[1] + clickedview.getHeight() / 2;
            this.center = new Point(centerX, centerY);
        }

        /**
         * Relies on show having stored the callback before any call, which show and
         * RevealFinishListener both do.
         */
        final void notifyFinished() {
            this.finishCallback.onFinished();
        }

        public final CircularReveal.Builder setColorRes(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public final CircularReveal.Builder setDrawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        @SuppressLint({"NewApi"})
        public final void show(final FinishCallback finishCallback) {
            this.finishCallback = finishCallback;
            // Circular reveals need API 21. Below that no overlay is added and the callback fires
            // at once.
            if (Build.VERSION.SDK_INT < 21) {
                this.notifyFinished();
            } else {
                final ImageView imageView = new ImageView(this.activity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A drawable, when set, wins over colorRes.
                if (this.drawable != null) {
                    imageView.setImageDrawable(this.drawable);
                } else {
                    imageView.setImageResource(this.colorRes);
                }

                final ViewGroup decorView = (ViewGroup)this.activity.getWindow().getDecorView();
                int screenWidth = decorView.getWidth();
                int screenHeight = decorView.getHeight();
                // The overlay takes the decor view's current size and goes on top of its children.
                decorView.addView(imageView, screenWidth, screenHeight);
                // The distance to the farthest corner makes the circle cover the whole screen. For
                // a 1080x1920 screen and centre (125, 240): dx=955, dy=1680, and the square root
                // of 3734425 truncates to 1932, so +1 gives 1933 and nothing is left uncovered.
                int dx = Math.max(this.center.x, screenWidth - this.center.x);
                int dy = Math.max(this.center.y, screenHeight - this.center.y);
                final int endRadius = (int)Math.sqrt((double)(dx * dx + dy * dy)) + 1;
                Animator revealAnimator = ViewAnimationUtils.createCircularReveal(imageView, this.center.x, this.center.y, this.startRadius, (float)endRadius);
                int fullDiagonalRadius = (int)Math.sqrt((double)(screenWidth * screenWidth + screenHeight * screenHeight)) + 1;
                // Computed once and kept in the builder, so a later show call reuses it. With the
                // numbers above, the full diagonal is 2203, and 618 * sqrt(1933/2203) is about 578
                // ms.
                if (this.duration == null) {
                    // scale the default duration by how much of the screen diagonal the reveal covers
                    this.duration = (long)((double)CircularReveal.getDefaultDuration() * Math.sqrt((double)endRadius * 1.0D / (double)fullDiagonalRadius));
                }

                long finalDuration = this.duration;
                // The reveal runs 90% of the duration (578 gives 520). The full value goes to the
                // listener, where it becomes the length of the reverse animation.
                revealAnimator.setDuration((long)((double)finalDuration * 0.9D));
                revealAnimator.addListener(new RevealFinishListener(this, decorView, imageView, endRadius, finalDuration));
                // The static default is copied into the builder, so a later change to the default
                // does not affect this builder.
                if (this.startListener == null) {
                    this.startListener = CircularReveal.defaultStartListener;
                }

                if (this.startListener != null) {
                    // The listener gets the animator before start, so it can still change the
                    // animator.
                    this.startListener.onRevealStart(revealAnimator);
                }

                revealAnimator.start();
            }
        }
    }

    public interface RevealStartListener {
        void onRevealStart(Animator animator);
    }

    public interface FinishCallback {
        void onFinished();
    }
}
