/*
 * Displays a list of StartScreenItem rows, each inflated from ks_start_screen_contact and bound by
 * StartScreenContactViewHolder; setItems replaces the whole list through replaceItems.
 */
package com.selrira.ui.screen.start.adapter

import android.content.Context
import android.view.ViewGroup
import com.selrira.ui.LayoutIds
import com.selrira.ui.screen.start.model.StartScreenItem
import com.selrira.ui.utils.extensions.inflate
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.utils.widgets.recylerview.base.KsBaseRecyclerViewAdapter

class StartScreenContactAdapter(
    private val context: Context
) : KsBaseRecyclerViewAdapter<StartScreenItem, ItemClickListener<StartScreenItem>, StartScreenContactViewHolder>() {
    override fun onBindViewHolder(holder: StartScreenContactViewHolder, adapterPosition: Int) {
        // Binding is skipped for positions outside filteredItems and for a null item from getItem,
        // which leaves the holder's previous content in place.
        if (adapterPosition >= 0 && adapterPosition < filteredItems().size) {
            getItem(adapterPosition)?.let {
                holder.bindItem(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StartScreenContactViewHolder {
        val view = parent.inflate(LayoutIds.ks_start_screen_contact)
        // The adapter's own context is passed to the holder, which uses its resources for the
        // avatar fallback drawables.
        return StartScreenContactViewHolder(context, view)
    }

    fun setItems(newItems: List<StartScreenItem>) {
        this.replaceItems(newItems)
    }

}
