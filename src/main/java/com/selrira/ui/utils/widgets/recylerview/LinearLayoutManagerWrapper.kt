/*
 * Lays out children as LinearLayoutManager does, but catches exceptions from vertical scrolling
 * and from child layout, prints their stack traces and carries on instead of letting them
 * propagate. Scrolling catches every Exception, while layout catches only
 * IndexOutOfBoundsException.
 */
package com.selrira.ui.utils.widgets.recylerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LinearLayoutManagerWrapper : LinearLayoutManager {
    constructor(context: Context) : super(context)
    constructor(context: Context, orientation: Int, reverseLayout: Boolean)
            : super(context, orientation, reverseLayout)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    // Any failure while scrolling is logged and treated as no scroll.
    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return try {
            super.scrollVerticallyBy(dy, recycler, state)
        } catch (ex: Exception) {
            ex.printStackTrace()
            0
        }
    }

    /**
     * Vertical scrolling is reported as the base layout manager decides.
     */
    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically()
    }

    /**
     * Any other exception from the base layout still propagates, and a caught one leaves this
     * layout pass unfinished.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

}
