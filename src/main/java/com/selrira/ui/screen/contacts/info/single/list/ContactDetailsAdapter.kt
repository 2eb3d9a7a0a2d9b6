/*
 * Maps each ContactInfoItem subtype to a row layout and a matching view holder for a contact
 * details RecyclerView. getItemViewType returns the layout resource id itself as the view type,
 * and onCreateViewHolder switches on that same id to inflate the layout and pick the holder. The
 * two when blocks must stay in step, because a layout listed in one but not the other ends up as
 * an info row. Every holder gets the single listener passed to the constructor, and
 * onBindViewHolder hands the item at each position to that holder's bindItem.
 */
package com.selrira.ui.screen.contacts.info.single.list

import android.view.ViewGroup
import com.selrira.ui.R
import com.selrira.ui.screen.contacts.info.single.adapter.model.ContactInfoItem
import com.selrira.ui.screen.contacts.info.single.adapter.model.ListDetailsContactInfoItem
import com.selrira.ui.screen.contacts.info.single.adapter.model.ListDetailsGroupContactItem
import com.selrira.ui.screen.contacts.info.single.adapter.model.ListDetailsHeaderItem
import com.selrira.ui.screen.contacts.info.single.adapter.model.ListDetailsMembershipItem
import com.selrira.ui.screen.contacts.info.single.adapter.model.ListDetailsSectionItem
import com.selrira.ui.screen.contacts.info.single.list.holder.ContactItemViewHolder
import com.selrira.ui.screen.contacts.info.single.list.holder.ContactListViewHolder
import com.selrira.ui.screen.contacts.info.single.list.holder.InfoItemViewHolder
import com.selrira.ui.screen.contacts.info.single.list.holder.TitleImageViewHolder
import com.selrira.ui.screen.contacts.info.single.list.holder.TitleViewHolder
import com.selrira.ui.utils.extensions.inflate
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.widgets.recylerview.base.BaseViewHolder
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.utils.widgets.recylerview.base.KsBaseRecyclerViewAdapter

internal class ContactDetailsAdapter(private val listener: ItemClickListener<ContactInfoItem>) :
    KsBaseRecyclerViewAdapter<ContactInfoItem, ItemClickListener<ContactInfoItem>, BaseViewHolder<ContactInfoItem, ItemClickListener<ContactInfoItem>>>(
        listener
    ) {
    /**
     * Using the layout id as the view type makes RecyclerView pool holders by layout. Section
     * items, null items and any subtype not listed all share ks_layout_item_info, so
     * InfoItemViewHolder serves them. For example, a ListDetailsHeaderItem yields
     * ks_layout_item_custom_header, and onCreateViewHolder turns that into a TitleViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            null -> R.layout.ks_layout_item_info
            is ListDetailsSectionItem -> R.layout.ks_layout_item_info
            is ListDetailsMembershipItem -> R.layout.ks_item_list_details_contact
            is ListDetailsContactInfoItem -> R.layout.ks_layout_contact_item_info
            is ListDetailsHeaderItem -> R.layout.ks_layout_item_custom_header
            is ListDetailsGroupContactItem -> R.layout.ks_item_contact
            else -> {
                R.layout.ks_layout_item_info
            }
        }
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder<ContactInfoItem, ItemClickListener<ContactInfoItem>>,
        position: Int
    ) {
        // A null item still gets a holder through getItemViewType, but it is not bound here, so
        // that holder's views keep whatever they last showed.
        getItem(position)?.let {
            logDebug(this, "it = $it", "onBindViewHolder", "ListDetailsAdapter")
            holder.bindItem(it)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<ContactInfoItem, ItemClickListener<ContactInfoItem>> {

        logDebug(this, "viewType = $viewType", "onCreateViewHolder", "ListDetailsAdapter")

        // Each branch inflates into parent the same layout id it matched on, so the holder's
        // findViewById calls look up ids in that layout. The else branch only runs for a view type
        // that getItemViewType does not return.
        return when (viewType) {
            R.layout.ks_layout_item_info -> InfoItemViewHolder(
                parent.inflate(R.layout.ks_layout_item_info), listener
            )
            R.layout.ks_item_list_details_contact -> ContactListViewHolder(
                parent.inflate(R.layout.ks_item_list_details_contact), listener
            )
            R.layout.ks_layout_contact_item_info -> TitleImageViewHolder(
                parent.inflate(R.layout.ks_layout_contact_item_info), listener
            )
            R.layout.ks_layout_item_custom_header -> TitleViewHolder(
                parent.inflate(R.layout.ks_layout_item_custom_header), listener
            )
            R.layout.ks_item_contact -> ContactItemViewHolder(
                parent.inflate(R.layout.ks_item_contact), listener
            )
            else -> {
                InfoItemViewHolder(
                    parent.inflate(R.layout.ks_layout_item_info), listener
                )
            }
        }
    }
}
