/*
 * Snaps the carousel after scrolling. snapPending is cleared whenever a drag or fling starts. An
 * IDLE state seen while it is cleared triggers a smooth scroll by the layout manager's
 * offsetToCenter, and then the flag is set again.
 */
package com.selrira.ui.utils.prelogin.data.carousellayout

import androidx.recyclerview.widget.RecyclerView

/**
 * Scrolls the carousel so that the nearest item is centred once a drag or fling has come to rest.
 */
class CarouselScrollListener : RecyclerView.OnScrollListener() {
    private var snapPending = true

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val layoutManager =
            this@CarouselScrollListener.let { recyclerView.layoutManager as? CarouselLayoutManager }

        // Any other layout manager gets no snapping, and the flag is reset so no stale state
        // carries over.
        if (null == layoutManager) {
            snapPending = true
            return
        }

        if (!snapPending && RecyclerView.SCROLL_STATE_IDLE == newState) {
            val offsetToCenter = layoutManager.offsetToCenter()
            // Any orientation other than HORIZONTAL is treated as vertical and scrolls along y.
            if (RecyclerView.HORIZONTAL != layoutManager.orientation) {
                recyclerView.smoothScrollBy(0, offsetToCenter)
            } else {
                recyclerView.smoothScrollBy(offsetToCenter, 0)
            }
            snapPending = true
        }
        if (RecyclerView.SCROLL_STATE_DRAGGING == newState || RecyclerView.SCROLL_STATE_SETTLING == newState) {
            snapPending = false
        }
    }
}
