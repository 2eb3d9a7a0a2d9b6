/*
 * Gives DiffUtil the old and new list sizes from the two stored lists, while subclasses supply the
 * item and content comparisons.
 */
package com.selrira.ui.utils.widgets.recylerview.base

import androidx.recyclerview.widget.DiffUtil

abstract class ListDiffCallback<T>(
    private val oldItems: List<T>,
    private val newItems: List<T>
) : DiffUtil.Callback() {

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int)
            = super.getChangePayload(oldItemPosition, newItemPosition)

    override fun getNewListSize() = newItems.size

    override fun getOldListSize() = oldItems.size

}
