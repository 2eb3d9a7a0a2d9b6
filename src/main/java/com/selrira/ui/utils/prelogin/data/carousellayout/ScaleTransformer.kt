/*
 * Scales carousel items down by their distance from the centre and offsets them along the layout's
 * orientation in the direction of value's sign, returning both as a TransformResult.
 */
package com.selrira.ui.utils.prelogin.data.carousellayout

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.sign

class ScaleTransformer(private val scale: Float) : CarouselLayoutManager.ItemTransformer {

    override fun transform(child: View, value: Float, orientation: Int): TransformResult {
        // 1 at the centre, falling towards 0 as the item moves away from it
        var scaleFactor = (2 * (-atan(abs(value.toDouble()) + 1) * 2 / Math.PI + 1)).toFloat()
        val dy: Float
        val dx: Float
        if (RecyclerView.VERTICAL == orientation) {
            dy = (value.sign * child.measuredHeight * (1 - scaleFactor) / scale).toFloat()
            dx = 0f
        } else {
            // Example: width 200, value 1, scale 2 gives 1*200*(1 - 0.59)/2 ≈ 41 px.
            dx = (value.sign * child.measuredWidth * (1 - scaleFactor) / scale)
            dy = 0f
        }
        return TransformResult(scaleFactor, scaleFactor, dx, dy)
    }
}
