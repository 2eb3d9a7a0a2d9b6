/*
 * Maps the y of a touch, as a fraction of the view height, onto an adapter position and a top for
 * the handle; when the list scrolls by itself, the handle follows the scroll offset instead. A
 * drag starts only with a press in the strip along the right edge. While dragging is set, scroll
 * updates leave handleTop alone, and draw shows the bubble for a position worked back from
 * handleTop. The handle is drawn only while the content is taller than the view.
 */
package com.selrira.ui.utils.widgets.recylerview.fastscroll

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selrira.ui.DrawableIds

/**
 * A RecyclerView with a fast-scroll handle on its right edge. Dragging the handle jumps to the
 * matching position; while dragging, a bubble shows the section text that an adapter implementing
 * [SectionTextProvider] gives for that position. A [FastScrollListener] is told when a drag starts
 * and ends.
 */
class FastScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /** Implemented by adapters that give the bubble text for a position. */
    interface SectionTextProvider {
        fun getSectionText(position: Int): String
    }

    var fastScrollListener: FastScrollListener? = null

    private val density = resources.displayMetrics.density
    private val handleWidth = (8 * density).toInt()
    private val handleHeight = (48 * density).toInt()
    /**
     * The strip that starts a drag is wider than the drawn handle, so it is easier to hit.
     */
    private val touchWidth = (32 * density).toInt()
    private val bubbleSize = (56 * density).toInt()
    private val handle = ContextCompat.getDrawable(context, DrawableIds.scroll_handler)
    private val bubble = ContextCompat.getDrawable(context, DrawableIds.scroll_bubble)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 24 * density
        textAlign = Paint.Align.CENTER
    }
    private var dragging = false
    private var handleTop = 0

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Taking the press here keeps the rows and the list's own scrolling from claiming it.
        if (e.actionMasked == MotionEvent.ACTION_DOWN && isOnHandleArea(e)) return true
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> if (isOnHandleArea(e)) {
                dragging = true
                fastScrollListener?.onScrollStarted()
                // Jumps to the pressed point at once instead of waiting for a move.
                scrollToY(e.y)
                return true
            }
            MotionEvent.ACTION_MOVE -> if (dragging) {
                scrollToY(e.y)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                fastScrollListener?.onScrollEnded()
                // Redraws so that the bubble disappears.
                invalidate()
                return true
            }
        }
        return super.onTouchEvent(e)
    }

    private fun isOnHandleArea(e: MotionEvent) = itemCount() > 0 && e.x >= width - touchWidth

    private fun itemCount() = adapter?.itemCount ?: 0

    private fun scrollToY(y: Float) {
        val count = itemCount()
        if (count == 0 || height == 0) return
        val fraction = (y / height).coerceIn(0f, 1f)
        // With 101 items, height 1000 and y 250, the fraction is 0.25 and the position 25; a y
        // outside the view is clamped to the first or last item.
        val position = ((count - 1) * fraction).toInt()
        scrollToPosition(position)
        // The handle travels height - handleHeight, so at fraction 1 its bottom meets the bottom
        // of the view.
        handleTop = ((height - handleHeight) * fraction).toInt()
        invalidate()
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        // While dragging, the handle follows the finger, not the scroll offset.
        if (!dragging) {
            val range = computeVerticalScrollRange() - computeVerticalScrollExtent()
            handleTop = if (range > 0) ((height - handleHeight) * computeVerticalScrollOffset().toFloat() / range).toInt() else 0
        }
    }

    override fun draw(c: Canvas) {
        super.draw(c)
        // No handle when the scroll range does not exceed the view height.
        if (itemCount() == 0 || computeVerticalScrollRange() <= height) return
        handle?.let {
            it.setBounds(width - handleWidth, handleTop, width, handleTop + handleHeight)
            it.draw(c)
        }
        val provider = adapter as? SectionTextProvider ?: return
        if (!dragging) return
        // Reverses the handleTop formula: with a 952 px track and handleTop 238, 100 * 0.25 gives
        // position 25. coerceAtLeast avoids a division by zero when the view is no taller than the
        // handle.
        val position = ((itemCount() - 1) * handleTop.toFloat() / (height - handleHeight).coerceAtLeast(1)).toInt()
        val text = provider.getSectionText(position)
        if (text.isEmpty()) return
        val left = width - handleWidth - bubbleSize - (8 * density).toInt()
        // Centred on the handle but kept inside the view.
        val top = (handleTop + handleHeight / 2 - bubbleSize / 2).coerceIn(0, (height - bubbleSize).coerceAtLeast(0))
        bubble?.let {
            it.setBounds(left, top, left + bubbleSize, top + bubbleSize)
            it.draw(c)
        }
        // The baseline is shifted so the middle of the text lies at the centre of the bubble.
        c.drawText(text, left + bubbleSize / 2f, top + bubbleSize / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
    }
}
