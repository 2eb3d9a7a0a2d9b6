package com.selrira.ui.screen.chat.base

import com.selrira.ui.wrappers.contacts.BaseSingleContactWrapper
import java.util.Locale

/**
 * Only non-null BaseSingleContactWrapper elements work; anything else fails the casts. Null titles
 * count as empty, and case is ignored.
 */
internal class TitleComparator<T> : Comparator<T?> {
    override fun compare(o: T?, t1: T?): Int {
        val s0 = (o as BaseSingleContactWrapper).title ?: ""
        val s1 = (t1 as BaseSingleContactWrapper).title ?: ""
        return compareValues(s0.lowercase(Locale.getDefault()), s1.lowercase(Locale.getDefault()))
    }
}
