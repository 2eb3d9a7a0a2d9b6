/*
 * Extension helpers for views and resources: inflating child layouts, setting fixed avatar and
 * account-type drawables, changing bottom sheet and visibility states, converting sp and dp to
 * whole pixels, reading the layout direction, passing a view to the Box hardening call, and
 * running a block after a delay. The functions are independent and keep no state between calls.
 */
@file:JvmName("ViewExt")

package com.selrira.ui.utils.extensions

import android.content.res.Resources
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.selrira.ui.R
import overlay.guard.core.api.Box
import overlay.guard.core.api.DefaultOverlayLogger
import java.util.concurrent.TimeUnit

@Suppress("unused")
fun ViewGroup.inflate(layoutId: Int): View {
    // attachToRoot is false, so the parent supplies layout params but the caller must add the
    // returned view itself.
    return LayoutInflater.from(context).inflate(layoutId, this, false)
}

fun ImageView.setDefaultAvatar() {
    this.setImageResource(R.drawable.ks_avatar)
}

fun ImageView.setGroupIcon() {
    this.setImageResource(R.drawable.ic_default_group_100)
}

fun ImageView.setGroupSmallIcon() {
    // Unlike the image setters, this and setServiceSmallIcon set the background, leaving any image
    // source in place.
    this.setBackgroundResource(R.drawable.ks_account_type_group)
}

fun ImageView.setServiceIcon() {
    this.setImageResource(R.drawable.ks_account_type_service)
}

fun ImageView.setServiceSmallIcon() {
    this.setBackgroundResource(R.drawable.ks_account_type_service)
}

fun BottomSheetBehavior<*>.expand() {
    this.state = BottomSheetBehavior.STATE_EXPANDED
}

fun BottomSheetBehavior<*>.collapse() {
    this.state = BottomSheetBehavior.STATE_COLLAPSED
}

@Suppress("unused")
fun BottomSheetBehavior<*>.isExpanded() = this.state == BottomSheetBehavior.STATE_EXPANDED

// Helpers...
fun Resources.toScreenPixels(sp: Float): Int {
    // SP scaling includes the user's font scale as well as density, and toInt drops the fraction.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        sp,
        this.displayMetrics
    ).toInt()
}

/**
 * Fractions are dropped: 10dp at density 2.625 is 26.25, which gives 26.
 */
fun Resources.toPixels(dp: Float) = (dp * this.displayMetrics.density).toInt()

val Resources.isRtl: Boolean
    get() = this.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

fun View.visible() {
    if (this.visibility != View.VISIBLE) {
        this.visibility = View.VISIBLE
    }
}

fun View.isVisible(): Boolean {
    return this.visibility == View.VISIBLE
}


fun View.invisible() {
    if (this.visibility != View.INVISIBLE) {
        this.visibility = View.INVISIBLE
    }
}

fun View.visibleByValue(isVisible: Boolean) {
    when {
        // false uses GONE rather than INVISIBLE, so the view also gives up its layout space.
        isVisible -> this.visible()
        else -> this.gone()
    }
}

fun View.gone() {
    if (this.visibility != View.GONE) {
        this.visibility = View.GONE
    }
}

fun View.enableHardening(againstOverlaying: Boolean = true) {
    // Register a logger that forwards the hardening library's output to the debug log
    Box.setLogger(object : DefaultOverlayLogger {
        override fun logError(tag: String, message: String, throwable: Throwable) {
            // Inside the logger object, this refers to the logger, not the view.
            logDebug(this, "$message ${throwable.message}", "$tag | enableHardening", "ViewExt")
        }

        override fun log(tag: String, message: String) {
            logDebug(this, message, "$tag | enableHardening", "ViewExt")
        }
    })

    // A new logger is set on every call before the view and the overlay flag are passed to the
    // shared Box instance.
    Box.getInstance().setHardening(
        this,
        againstOverlaying
    )

    logDebug(this, "Called", "enableHardening", this.javaClass.simpleName)
}

fun Any.runAfter(seconds: Long, block: () -> Unit) {
    // The no-argument Handler binds to the calling thread's Looper, so the caller's thread must
    // have one and block runs on it; 3 seconds becomes 3000 ms. The receiver is unused.
    val handler = Handler()
    handler.postDelayed({
        block()
    }, TimeUnit.SECONDS.toMillis(seconds))
}
