/*
 * Binds a footer row, showing the title of an InfoSectionFooter and forwarding taps on the whole
 * row to the shared listener.
 */
package com.selrira.ui.screen.info.adapter.holder

import android.view.View
import com.selrira.ui.ResourceIds
import com.selrira.ui.screen.info.section.InfoSectionFooter
import com.selrira.ui.screen.info.model.InfoModel
import com.selrira.ui.utils.widgets.recylerview.base.BaseViewHolder
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.views.KsLabel

class FooterViewHolder(itemView: View, private val listener: ItemClickListener<InfoModel>) :
    BaseViewHolder<InfoModel, ItemClickListener<InfoModel>>(itemView) {


    private val titleLabel: KsLabel = itemView.findViewById(ResourceIds.section_title)

    override fun bindItem(item: InfoModel) {
        val section = item.item
        // Any other item type leaves the label and the click listener as they were.
        if (section is InfoSectionFooter) {
            titleLabel.setText(section.title)
            // adapterPosition is read when the tap happens, so it reflects the row's current
            // place.
            itemView.setOnClickListener { listener.onItemClick(item, it, adapterPosition) }
        }
    }
}
