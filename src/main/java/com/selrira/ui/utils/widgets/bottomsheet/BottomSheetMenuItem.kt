package com.selrira.ui.utils.widgets.bottomsheet

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One entry of a [BottomSheetMenu]: an icon, a title and the action run on tap. The title is a
 * string resource, or a plain text for entries built at run time (then without icon).
 */
class BottomSheetMenuItem(@DrawableRes val icon: Int, @StringRes val title: Int, val listener: () -> Unit) {

    var titleText: String? = null
        private set

    constructor(title: String, listener: () -> Unit) : this(0, 0, listener) {
        titleText = title
    }
}
