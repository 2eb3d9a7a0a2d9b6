/*
 * Holds a row view plus an optional state object, which subclasses can read through getState when
 * binding an item.
 */
package com.selrira.ui.utils.widgets.recylerview.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T, L: RecyclerItemMarker>(itemView: View): RecyclerView.ViewHolder(itemView) {

    constructor(itemView: View, state: L?): this(itemView){
        this.state = state
    }

    private var state: L? = null

    protected fun getState(): L? = state

    abstract fun bindItem(item: T)
}
