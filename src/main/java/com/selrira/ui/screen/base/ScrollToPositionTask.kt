package com.selrira.ui.screen.base

import android.widget.ScrollView

/** Scroll to specific position within the view
 *
 * @constructor with a scroll view
 */
internal class ScrollToPositionTask constructor(private val scrollView: ScrollView): Runnable {

    override fun run() {
        // ScrollView clamps the target to its range, so shorter content stops at the bottom.
        scrollView.smoothScrollTo(0, 1920)
    }

}
