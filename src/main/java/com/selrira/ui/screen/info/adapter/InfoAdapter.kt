/*
 * Shows a list of InfoModel entries, choosing one of four row layouts from the runtime type of
 * each entry's wrapped item. getItemViewType returns a layout id. onCreateViewHolder inflates that
 * layout, and onBindViewHolder uses the same id to cast the holder back to its concrete class, so
 * the three when blocks must stay in step. Every holder receives the click listener passed to the
 * constructor.
 */
package com.selrira.ui.screen.info.adapter

import android.view.ViewGroup
import com.selrira.ui.LayoutIds
import com.selrira.ui.screen.info.adapter.holder.FooterViewHolder
import com.selrira.ui.screen.info.adapter.holder.HeaderViewHolder
import com.selrira.ui.screen.info.adapter.holder.ProtectedInfoViewHolder
import com.selrira.ui.screen.info.adapter.holder.SectionViewHolder
import com.selrira.ui.screen.info.section.InfoSection
import com.selrira.ui.screen.info.section.InfoSectionDivider
import com.selrira.ui.screen.info.section.InfoSectionHeader
import com.selrira.ui.screen.info.model.InfoModel
import com.selrira.ui.utils.extensions.inflate
import com.selrira.ui.utils.widgets.recylerview.base.BaseViewHolder
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.utils.widgets.recylerview.base.KsBaseRecyclerViewAdapter

class InfoAdapter(private val listener: ItemClickListener<InfoModel>) :
    KsBaseRecyclerViewAdapter<InfoModel, ItemClickListener<InfoModel>, BaseViewHolder<InfoModel, ItemClickListener<InfoModel>>>(
        listener
    ) {

    override fun onBindViewHolder(holder: BaseViewHolder<InfoModel, ItemClickListener<InfoModel>>, position: Int) {
        // A null item binds nothing, so the row keeps whatever it showed before.
        getItem(position)?.let { item ->
            when (holder.itemViewType) {
                // Each cast holds because onCreateViewHolder built this holder for the same
                // viewType; the else branch matches the footer holder created there.
                LayoutIds.ks_item_info_header_section -> (holder as HeaderViewHolder).bindItem(item)
                LayoutIds.ks_item_info_section -> (holder as SectionViewHolder).bindItem(item)
                LayoutIds.view_protected_by_selrira -> (holder as ProtectedInfoViewHolder).bindItem(item)
                else -> (holder as FooterViewHolder).bindItem(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<InfoModel, ItemClickListener<InfoModel>> {
        return when (viewType) {
            LayoutIds.ks_item_info_header_section -> HeaderViewHolder(parent.inflate(LayoutIds.ks_item_info_header_section), listener)
            LayoutIds.ks_item_info_section -> SectionViewHolder(parent.inflate(LayoutIds.ks_item_info_section), listener)
            LayoutIds.view_protected_by_selrira -> ProtectedInfoViewHolder(parent.inflate(LayoutIds.view_protected_by_selrira), listener)
            else -> FooterViewHolder(parent.inflate(LayoutIds.ks_item_info_footer_section), listener)
        }
    }

    /**
     * A null item falls back to the footer layout, as does any wrapped type not matched.
     * InfoSectionDivider entries are routed to the protected-by layout.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.let {
            when (it.item) {
                is InfoSectionHeader -> LayoutIds.ks_item_info_header_section
                is InfoSection -> LayoutIds.ks_item_info_section
                is InfoSectionDivider -> LayoutIds.view_protected_by_selrira
                else -> LayoutIds.ks_item_info_footer_section
            }
        } ?: LayoutIds.ks_item_info_footer_section
    }
}
