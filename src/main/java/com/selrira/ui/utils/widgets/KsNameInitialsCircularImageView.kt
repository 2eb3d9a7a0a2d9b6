/*
 * Avatar view that reads its size, text size, text colour and background colour from styled
 * attributes at inflation, falling back to ChatDimens and Color2 resources. The setters only store
 * values. They take effect at the next setInitials call, which builds a fresh round drawable from
 * the current fields through buildAvatar and buildDrawable. The background colour is kept in the
 * base AvatarImageView and read back from there. setBitmap hands non-null bitmaps straight to the
 * base class.
 */
package com.selrira.ui.utils.widgets

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.selrira.ui.ChatDimens
import com.selrira.ui.Color2
import com.selrira.ui.StyleableIds
import com.selrira.ui.api.Refreshable
import com.selrira.ui.utils.widgets.avatar.AvatarImageView

/**
 * Circular avatar that shows either a bitmap or a round drawable built from name initials.
 */
class KsNameInitialsCircularImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AvatarImageView(context, attrs, defStyleAttr) {

    /**
     * Null initials give null, so the caller sets no drawable at all.
     */
    companion object DrawableFactory {
        fun buildDrawable(
            initials: String?,
            @ColorInt
            initialsColor: Int,
            initialsSize: Int,
            width: Int,
            height: Int,
            @ColorInt
            backgroundColor: Int
        ): InitialsDrawable? =
            if (initials != null) {
                // Sizes are passed in pixels, as read with getDimensionPixelSize, and the round
                // shape is filled with backgroundColor behind the text.
                InitialsDrawable.builder()
                    .beginConfig()
                    .textColor(initialsColor)
                    .fontSize(initialsSize)
                    .width(width)
                    .height(height)
                    .endConfig()
                    .buildRound(initials, backgroundColor)
            } else {
                null
            }
    }

    /**
     * Pixel sizes, replaced in init by attribute values or resource defaults.
     */
    private var avatarWidth: Int = 0
    private var avatarHeight: Int = 0
    /**
     * This white is always replaced in init, by the ci_text_color attribute or by
     * selrira_contact_initials_color.
     */
    private var initialsColor = ContextCompat.getColor(
        context,
        android.R.color.white
    ) //TODO change initials color
    private var initialsTextSize: Int = 0
    private var initials: String? = null

    init {
        initialsTextSize = context.resources.getDimensionPixelSize(ChatDimens.default_text_size)
        avatarWidth = context.resources.getDimensionPixelSize(ChatDimens.default_width)
        avatarHeight = context.resources.getDimensionPixelSize(ChatDimens.default_height)

        // defStyleRes is 0, so only the XML attrs and the theme default style apply. A view built
        // in code with null attrs ends up with every resource fallback.
        val attributes = context.obtainStyledAttributes(
            attrs,
            StyleableIds.KsNameInitialsCircularImageView,
            defStyleAttr,
            0
        )
        initialsTextSize = attributes.getDimensionPixelSize(
            StyleableIds.KsNameInitialsCircularImageView_ci_text_size,
            context.resources.getDimensionPixelSize(ChatDimens.default_text_size)
        )
        avatarWidth = attributes.getDimensionPixelSize(
            StyleableIds.KsNameInitialsCircularImageView_ci_width,
            context.resources.getDimensionPixelSize(ChatDimens.default_width)
        )
        avatarHeight = attributes.getDimensionPixelSize(
            StyleableIds.KsNameInitialsCircularImageView_ci_height,
            context.resources.getDimensionPixelSize(ChatDimens.default_height)
        )
        initialsColor = attributes.getColor(
            StyleableIds.KsNameInitialsCircularImageView_ci_text_color,
            ContextCompat.getColor(context, Color2.selrira_contact_initials_color)
        )
        // The background colour is stored in the base class, and buildAvatar reads it back through
        // getCircleBackgroundColor.
        setCircleBackgroundColor(
            attributes.getColor(
                StyleableIds.KsNameInitialsCircularImageView_ci_background_color,
                ContextCompat.getColor(context, Color2.selrira_no_avatar_background_color)
            )
        )
        // The TypedArray must not be read after recycle, so every attribute is fetched before this
        // line.
        attributes.recycle()
    }

    fun setBitmap(bitmap: Bitmap?) {
        setBitmap(bitmap, null)
    }

    fun setBitmap(bitmap: Bitmap?, onInvalidateCallback: Refreshable?) {
        // A null bitmap is ignored, leaving whatever avatar is already shown.
        if (bitmap != null) {
            setAvatarBitmap(bitmap, onInvalidateCallback)
        }
    }

    fun setInitials(initials: String, onInvalidateCallback: Refreshable? = null) {
        this.initials = initials
        // A drawable is applied only if buildAvatar returns one, and it uses the size and colours
        // current at this moment.
        buildAvatar()?.let { setAvatarDrawable(it, onInvalidateCallback) }
    }

    /**
     * Only stored; the avatar is not rebuilt until setInitials is called again.
     */
    fun setAvatarHeight(width: Int) {
        this.avatarHeight = width
    }

    fun setAvatarWidth(width: Int) {
        this.avatarWidth = width
    }

    fun setTextColor(textColor: Int) {
        this.initialsColor = textColor
    }

    fun setTextSize(textSize: Int) {
        this.initialsTextSize = textSize
    }

    /**
     * Reads every field at call time, so setter changes made before this call are included.
     */
    private fun buildAvatar(): InitialsDrawable? =
        buildDrawable(
            initials, initialsColor, initialsTextSize,
            avatarWidth, avatarHeight, getCircleBackgroundColor()
        )
}
