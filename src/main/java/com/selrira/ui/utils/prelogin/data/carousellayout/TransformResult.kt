package com.selrira.ui.utils.prelogin.data.carousellayout

/** How an item of the carousel is scaled and moved, depending on its distance from the centre. */
data class TransformResult(
    val scaleX: Float,
    val scaleY: Float,
    val translationX: Float,
    val translationY: Float
)
