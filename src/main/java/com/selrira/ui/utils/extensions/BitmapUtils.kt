/*
 * Converts drawables and byte arrays to bitmaps, compares byte arrays and crops a bitmap into a
 * circle. The decode helpers fall back to a drawable resource when BitmapFactory returns null for
 * bytes it cannot decode. toCircleBitmap recycles its input, so callers must not use that bitmap
 * after the call.
 */
@file:JvmName("BitmapUtils")

package com.selrira.ui.utils.extensions

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

// Convert Drawable to Bitmap
internal fun drawableToBitmap(drawable: Drawable?): Bitmap? {
    // A BitmapDrawable returns its own bitmap, while any other drawable is drawn onto a new
    // canvas.
    return when {
        drawable == null -> {
            null
        }
        drawable is BitmapDrawable -> {
            drawable.bitmap
        }
        else -> {
            // Drawables without an intrinsic size can report zero or negative values, which
            // createBitmap rejects, so each dimension is clamped to at least 1 pixel.
            val bitmap = Bitmap.createBitmap(
                if (drawable.intrinsicWidth <= 0) 1 else drawable.intrinsicWidth,
                if (drawable.intrinsicHeight <= 0) 1 else drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        }
    }
}

internal fun decodeBytesOrResource(bytes : ByteArray?, resources : Resources, resId : Int) : Bitmap? {
    var bitmap : Bitmap? = null

    if (bytes != null) {
        bitmap = when {
            bytes.isNotEmpty() -> {
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }
            else -> {
                // An empty array skips decoding and returns the resource at once.
                return BitmapFactory.decodeResource(resources, resId)
            }
        }
    }

    // Missing or undecodable bytes fall back to the resource
    return bitmap ?: BitmapFactory.decodeResource(resources, resId)
}

/**
 * Returns false when either array is null, including when both are.
 */
internal fun bytesEqual(byte1 : ByteArray?, byte2 : ByteArray?) : Boolean =
    byte1 != null && byte2 != null && byte1.size == byte2.size && byte1.contentEquals(byte2)

internal fun ByteArray.toBitmap() = BitmapFactory.decodeByteArray(this, 0, this.size)

internal fun toCircleBitmap(bitmap: Bitmap?): Bitmap? {
    if(bitmap == null) return null

    // The output is a square whose side is the shorter edge, so 200x100 gives 100x100.
    val output : Bitmap = if (bitmap.width > bitmap.height) {
        Bitmap.createBitmap(bitmap.height, bitmap.height, Bitmap.Config.ARGB_8888)
    } else {
        Bitmap.createBitmap(bitmap.width, bitmap.width, Bitmap.Config.ARGB_8888)
    }
    val canvas = Canvas(output)

    val color = -0xbdbdbe
    val paint = Paint()
    lateinit var src : Rect
    lateinit var dst : Rect
    var r = 0f

    if (bitmap.width > bitmap.height) {
        // This centers the crop: for 200x100, left is 50 and right is 150, so src is the middle
        // 100x100 region and r is 50.
        val left = (bitmap.width - bitmap.height) / 2
        val right = left + bitmap.height
        src = Rect(left, 0, right, bitmap.height)
        dst = Rect(0, 0, bitmap.height, bitmap.height)
        r = (bitmap.height / 2).toFloat()
    } else {
        val top = (bitmap.height - bitmap.width) / 2
        val bottom = top + bitmap.width
        src = Rect(0, top, bitmap.width, bottom)
        dst = Rect(0, 0, bitmap.width, bitmap.width)
        r = (bitmap.width / 2).toFloat()
    }
    // anti-aliasing
    paint.isAntiAlias = true

    // Clearing to transparent keeps the corners outside the circle empty.
    canvas.drawARGB(0, 0, 0, 0);
    paint.color = color

    // Draw Circle
    canvas.drawCircle(r, r, r, paint)

    // SRC_IN keeps the image drawn next only where the circle was painted, which gives the round
    // crop.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    // Draw Image
    canvas.drawBitmap(bitmap, src, dst, paint);

    //recycling
    bitmap.recycle();

    return output
}
