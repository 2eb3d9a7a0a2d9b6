package com.selrira.ui.utils.widgets.avatar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import com.selrira.ui.api.Refreshable

/**
 * Image view that shows its avatar clipped to a circle on a circle of the background colour.
 */
open class AvatarImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clipPath = Path()

    fun setCircleBackgroundColor(@ColorInt color: Int) {
        backgroundPaint.color = color
        invalidate()
    }

    @ColorInt
    fun getCircleBackgroundColor(): Int = backgroundPaint.color

    /** Shows the bitmap; [onInvalidateCallback] is told once the view shows it. */
    fun setAvatarBitmap(bitmap: Bitmap, onInvalidateCallback: Refreshable? = null) {
        setImageBitmap(bitmap)
        onInvalidateCallback?.refresh()
    }

    /** Shows the drawable; [onInvalidateCallback] is told once the view shows it. */
    fun setAvatarDrawable(drawable: Drawable, onInvalidateCallback: Refreshable?) {
        setImageDrawable(drawable)
        onInvalidateCallback?.refresh()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 2f
        val centerX = width / 2f
        val centerY = height / 2f
        clipPath.reset()
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clipPath)
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint)
        super.onDraw(canvas)
        canvas.restore()
    }
}
