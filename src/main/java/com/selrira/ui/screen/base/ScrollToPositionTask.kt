package com.selrira.ui.screen.base

import android.widget.ScrollView

/** Scroll to specific position within the view
 *
 * @constructor with a scroll view
 */
internal class ScrollToPositionTask constructor(private val scrollView: ScrollView): Runnable {

    override fun run() {
        // Target the bottom of the content; ScrollView clamps the target to its range.
        scrollView.smoothScrollTo(0, scrollView.getChildAt(0)?.bottom ?: 0)
    }

}
