/*
 * Sorts items by descending priority2, casting both to TitledModel, so every compared item must
 * implement it.
 */
package com.selrira.ui.contacts

import com.selrira.ui.wrappers.models.types.TitledModel

class ContactComparator<T>: Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as TitledModel).priority2, (o1 as TitledModel).priority2)
    }
}
