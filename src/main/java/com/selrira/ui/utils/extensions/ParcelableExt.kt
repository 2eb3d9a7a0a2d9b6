/*
 * Null checks and infix equality for nullable Parcelables, comparing through == and so equals.
 */
package com.selrira.ui.utils.extensions

import android.os.Parcelable

infix fun Parcelable?.isEqualTo(other: Any?) = this == other

infix fun Parcelable?.isNotEqualTo(other: Any?) = !this.isEqualTo(other)

fun Parcelable?.isNull() = this == null

fun Parcelable?.isNotNull() = !isNull()
