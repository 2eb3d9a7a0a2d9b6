/*
 * Binds a list of ContactMetaData to switch-account rows. onCreateViewHolder inflates the row
 * layout and gives each new SwitchAccountViewHolder the shared click listener, and
 * onBindViewHolder runs the base class binding before the holder fills the row.
 */
package com.selrira.ui.screen.account.switchaccount

import android.view.ViewGroup
import com.selrira.ui.LayoutIds
import com.selrira.ui.screen.account.switchaccount.viewholder.SwitchAccountViewHolder
import com.selrira.ui.utils.extensions.inflate
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.utils.widgets.recylerview.base.KsBaseRecyclerViewAdapter
import com.selrira.wrapper.events.ContactMetaData

class SwitchAccountAdapter(
    clickListener: ItemClickListener<ContactMetaData>,
) : KsBaseRecyclerViewAdapter<ContactMetaData, ItemClickListener<ContactMetaData>, SwitchAccountViewHolder>(
    clickListener
) {

    /**
     * The listener is kept here so that onCreateViewHolder can pass it to every holder it creates.
     */
    private val listener: ItemClickListener<ContactMetaData> = clickListener

    override fun onBindViewHolder(holder: SwitchAccountViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // If getItem yields null, bindItem is skipped and a recycled row keeps what it last
        // showed.
        getItem(position)?.let { holder.bindItem(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwitchAccountViewHolder {
        return SwitchAccountViewHolder(
            context = parent.context,
            itemView = parent.inflate(LayoutIds.ks_layout_cell_switch_account),
            clickListener = listener
        )
    }

    /** Redraws the row at the position, so a row swiped away for deletion shows again. */
    fun restoreItem(position: Int) = notifyItemChanged(position)
}
