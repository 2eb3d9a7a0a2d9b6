/*
 * Binds a header row, showing an icon and a title taken from an InfoSectionHeader and forwarding
 * taps on the whole row to the listener.
 */
package com.selrira.ui.screen.info.adapter.holder

import android.view.View
import com.selrira.ui.ResourceIds
import com.selrira.ui.screen.info.section.InfoSectionHeader
import com.selrira.ui.screen.info.model.InfoModel
import com.selrira.ui.utils.widgets.recylerview.base.BaseViewHolder
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.views.KsImageView
import com.selrira.ui.views.KsLabel

class HeaderViewHolder(itemView: View, private val listener: ItemClickListener<InfoModel>) :
    BaseViewHolder<InfoModel, ItemClickListener<InfoModel>>(itemView) {

    private val iconView: KsImageView = itemView.findViewById(ResourceIds.section_icon)
    private val titleLabel: KsLabel = itemView.findViewById(ResourceIds.section_title)

    override fun bindItem(item: InfoModel) {
        val section = item.item
        // Any other item type leaves the icon, title and click listener unchanged.
        if (section is InfoSectionHeader) {
            // section.icon is passed as a drawable resource id.
            iconView.setImageResource(section.icon)
            titleLabel.setText(section.title)
            // The position is read at tap time rather than captured at bind, so moves after
            // binding are reflected.
            itemView.setOnClickListener { listener.onItemClick(item, it, adapterPosition) }
        }
    }
}
