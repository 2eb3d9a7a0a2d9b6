package com.selrira.ui.utils.widgets.swipe

import android.content.Context
import android.graphics.Canvas
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Paints a background color and an icon into the area that a row uncovers while it is swiped to
 * the left. Built anew for each drawn frame of the swipe.
 */
class SwipeDecorator(
    private val context: Context,
    private val canvas: Canvas,
    recyclerView: RecyclerView,
    private val viewHolder: RecyclerView.ViewHolder,
    private val dX: Float,
    dY: Float,
    private val actionState: Int,
    isCurrentlyActive: Boolean
) {
    @ColorInt
    private var color = 0

    @DrawableRes
    private var iconId = 0

    fun setColor(@ColorInt color: Int) {
        this.color = color
    }

    fun setIcon(@DrawableRes iconId: Int) {
        this.iconId = iconId
    }

    fun create(): SwipeDecorator = this

    fun decorate() {
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || dX >= 0) return
        val itemView = viewHolder.itemView
        canvas.save()
        canvas.clipRect(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
        canvas.drawColor(color)
        if (iconId != 0) {
            ContextCompat.getDrawable(context, iconId)?.let { icon ->
                // The icon is centred vertically, with the same gap to the row's right edge.
                val margin = (itemView.height - icon.intrinsicHeight) / 2
                val top = itemView.top + margin
                icon.setBounds(
                    itemView.right - margin - icon.intrinsicWidth, top,
                    itemView.right - margin, top + icon.intrinsicHeight
                )
                icon.draw(canvas)
            }
        }
        canvas.restore()
    }
}
