package com.selrira.ui.utils.prelogin.indicator.animation.type

/** How the page indicator marks the selected page: NONE recolours the dot, FILL fills it. */
enum class AnimationType {
    NONE,
    FILL
}
