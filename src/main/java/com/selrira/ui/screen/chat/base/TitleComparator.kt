/*
 * Orders contacts by lowercased title in the default locale; null titles count as empty, so they
 * sort first.
 */
package com.selrira.ui.screen.chat.base

import com.selrira.ui.wrappers.contacts.BaseSingleContactWrapper
import java.util.Locale

internal class TitleComparator<T> : Comparator<T?> {
    override fun compare(o1: T?, o2: T?): Int {
        // A null element, or one that is not a BaseSingleContactWrapper, makes the cast throw.
        val title1 = (o1 as BaseSingleContactWrapper).title ?: ""
        val title2 = (o2 as BaseSingleContactWrapper).title ?: ""
        return compareValues(title1.lowercase(Locale.getDefault()), title2.lowercase(Locale.getDefault()))
    }
}
