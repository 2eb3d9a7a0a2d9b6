/*
 * Draws a filled circle in the background colour, inscribed in the drawable's bounds, with the
 * text centred on it. The builder collects the text colour, font size and intrinsic size, and
 * buildRound adds the text and the background colour; beginConfig and endConfig return the same
 * builder unchanged. Both paints are built once in the constructor and reused by every draw, and
 * alpha and colour filter apply to both.
 */
package com.selrira.ui.utils.widgets

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/**
 * A round drawable that shows a short text, e.g. the initials of a name, centred on a filled circle.
 * Made with builder().beginConfig()...endConfig().buildRound(text, color).
 */
class InitialsDrawable private constructor(
    private val text: String,
    @ColorInt backgroundColor: Int,
    @ColorInt textColor: Int,
    private val fontSize: Int,
    private val width: Int,
    private val height: Int
) : Drawable() {

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = backgroundColor }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        // Inscribed circle: bounds of 100 by 80 give radius 40.
        val radius = minOf(bounds.width(), bounds.height()) / 2f
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, backgroundPaint)
        // Without a configured font size the text takes half the circle's height.
        textPaint.textSize = if (fontSize > 0) fontSize.toFloat() else radius
        // Shifts the baseline so the middle of the glyphs meets the centre: with ascent -30 and
        // descent 8 the baseline lies 11 px below the centre.
        val baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint)
    }

    /**
     * Stays at the builder's -1 unless width was set, and Drawable takes -1 as having no intrinsic
     * size.
     */
    override fun getIntrinsicWidth(): Int = width

    override fun getIntrinsicHeight(): Int = height

    override fun setAlpha(alpha: Int) {
        backgroundPaint.alpha = alpha
        textPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundPaint.colorFilter = colorFilter
        textPaint.colorFilter = colorFilter
    }

    /**
     * Translucent, because the corners outside the circle stay empty.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    class Builder internal constructor() {
        @ColorInt
        private var textColor = 0
        /**
         * -1 makes draw size the text from the radius.
         */
        private var fontSize = -1
        private var width = -1
        private var height = -1

        fun beginConfig(): Builder = this

        fun textColor(@ColorInt color: Int): Builder = apply { textColor = color }

        fun fontSize(size: Int): Builder = apply { fontSize = size }

        fun width(width: Int): Builder = apply { this.width = width }

        fun height(height: Int): Builder = apply { this.height = height }

        fun endConfig(): Builder = this

        fun buildRound(text: String, @ColorInt color: Int): InitialsDrawable =
            InitialsDrawable(text, color, textColor, fontSize, width, height)
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
