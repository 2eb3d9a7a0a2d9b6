/*
 * Turns on left swipe for a RecyclerView's rows. An ItemTouchHelper callback passes the swiped
 * row's adapter position to onSwiped and paints a coloured background with an icon under the
 * moving row. Dragging to reorder is turned off.
 */
package com.selrira.ui.utils.extensions

import android.content.Context
import android.graphics.Canvas
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.selrira.ui.utils.widgets.swipe.SwipeDecorator

fun RecyclerView.setupSliding(
    context: Context,
    @ColorRes backgroundColorResource: Int,
    @DrawableRes iconResource: Int,
    onSwiped: (position: Int) -> Unit
) {
    // Drag flags 0 and swipe flag LEFT: rows can't be moved, and right swipes are ignored.
    val touchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
        0,
        ItemTouchHelper.LEFT
    ) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            viewHolder1: RecyclerView.ViewHolder
        ): Boolean = false

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) =
            onSwiped.invoke(viewHolder.absoluteAdapterPosition)

        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // A new decorator is built on every frame of the swipe. It paints onto the canvas
            // before super.onChildDraw moves the row by dX, so the colour and icon show in the gap
            // the row leaves.
            SwipeDecorator(
                context, c, recyclerView, viewHolder, dX, dY,
                actionState, isCurrentlyActive
            ).apply {
                setColor(ContextCompat.getColor(context, backgroundColorResource))
                setIcon(iconResource)
                create().decorate()
            }

            super.onChildDraw(
                c,
                recyclerView,
                viewHolder,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        }
    })
    touchHelper.attachToRecyclerView(this)
}
