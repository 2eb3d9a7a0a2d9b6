package coil.result

import android.graphics.drawable.Drawable

/**
 * The result of a request. It can be a [Success] or a [Placeholder].
 */
sealed class DrawableResult {

    /**
     * @param drawable The loaded image.
     * @param isSampled True if the image was sampled.
     */
    class Success(
        drawable: Drawable,
        isSampled: Boolean
    ) : DrawableResult()

    /**
     * The drawable may be null here. Neither subclass keeps its arguments, because the parameters
     * have no val.
     */
    class Placeholder(
        drawable: Drawable?
    ) : DrawableResult()
}
