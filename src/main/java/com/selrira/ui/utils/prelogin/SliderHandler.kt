/*
 * Drives the slider's auto scroll loop: for each SCROLL_WHAT message it advances a slide and posts
 * the next one.
 */
package com.selrira.ui.utils.prelogin

import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference

/**
 * Advances the referenced [SelriraSliderView] and schedules its next auto scroll.
 **/

class SliderHandler(sliderView: SelriraSliderView) : Handler() {
    private var sliderView: WeakReference<SelriraSliderView> = WeakReference(sliderView)
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)

        if (msg.what == SelriraSliderView.SCROLL_WHAT) {
            // The view is held weakly; once it is collected, no message is posted and the loop
            // ends.
            sliderView.get()?.let {
                it.advanceSlide()

                it.scheduleAutoScroll()
            }

        }
    }
}
