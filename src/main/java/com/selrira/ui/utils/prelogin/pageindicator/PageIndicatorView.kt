/*
 * Draws a horizontal row of count dots. The dot at selection is filled with selectedColor; the
 * others are filled with unselectedColor, or drawn as rings in that colour with
 * AnimationType.FILL. Radius, stroke width and gap are kept in dp and multiplied by the screen
 * density in onMeasure and onDraw, which lay the dots out the same way. Setters that change the
 * size request a layout, while the colour and style setters only redraw.
 */
package com.selrira.ui.utils.prelogin.pageindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.selrira.ui.utils.prelogin.indicator.animation.type.AnimationType

/**
 * A row of dots, one per page, with the selected page marked. Sizes are in dp.
 */
class PageIndicatorView(context: Context) : View(context) {

    private val density = context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Gap between two dots in dp, set through setPadding and separate from the view's own padding.
     */
    private var paddingDp = 0

    /** Dot radius in dp. */
    var radius: Int = 3
        set(value) { field = value; requestLayout() }

    /** Width in dp of the ring of an unselected dot with [AnimationType.FILL]. */
    var strokeWidth: Int = 1
        set(value) { field = value; requestLayout(); invalidate() }

    var animationType: AnimationType = AnimationType.NONE
        set(value) { field = value; invalidate() }

    /** The number of dots follows [count] set by the data. */
    var isDynamicCount: Boolean = false

    var isInteractiveAnimation: Boolean = false

    var selectedColor: Int = Color.WHITE
        set(value) { field = value; invalidate() }

    var unselectedColor: Int = Color.GRAY
        set(value) { field = value; invalidate() }

    var count: Int = 0
        set(value) {
            field = value
            // Keeps the selection valid when the count shrinks: count 3 with selection 5 falls
            // back to 0.
            if (selection >= value) selection = 0
            requestLayout()
        }

    /**
     * Any index outside 0 until count, including every index while count is 0, selects 0.
     */
    var selection: Int = 0
        set(value) { field = if (value in 0 until count) value else 0; invalidate() }

    /** Space in dp between two dots. */
    fun setPadding(padding: Int) {
        paddingDp = padding
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val diameter = 2 * radius * density
        // At density 2 with radius 3, gap 4, stroke 1 and 3 dots: 3 * 12 + 2 * 8 + 4 = 56 px wide
        // and 12 + 4 = 16 px high, before the view's padding.
        val width = if (count == 0) 0f else count * diameter + (count - 1) * paddingDp * density + 2 * strokeWidth * density
        val height = diameter + 2 * strokeWidth * density
        setMeasuredDimension(
            resolveSize(width.toInt() + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height.toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val r = radius * density
        val stroke = strokeWidth * density
        // Room for the stroke is left at the start, so that rings are not clipped.
        val cy = paddingTop + stroke + r
        var cx = paddingLeft + stroke + r
        for (i in 0 until count) {
            if (i == selection) {
                paint.style = Paint.Style.FILL
                paint.color = selectedColor
                canvas.drawCircle(cx, cy, r, paint)
            } else if (animationType == AnimationType.FILL) {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = stroke
                paint.color = unselectedColor
                // The radius is reduced by half the stroke, so that the ring's outer edge lines up
                // with a filled dot.
                canvas.drawCircle(cx, cy, r - stroke / 2, paint)
            } else {
                paint.style = Paint.Style.FILL
                paint.color = unselectedColor
                canvas.drawCircle(cx, cy, r, paint)
            }
            // Steps by one diameter plus the gap, as onMeasure counts them.
            cx += 2 * r + paddingDp * density
        }
    }
}
