/*
 * Binds the protected-by row: when the wrapped item is an InfoSectionFooter, its title fills the
 * text label and taps on the row are forwarded to the listener.
 */
package com.selrira.ui.screen.info.adapter.holder

import android.view.View
import com.selrira.ui.ResourceIds
import com.selrira.ui.screen.info.section.InfoSectionFooter
import com.selrira.ui.screen.info.model.InfoModel
import com.selrira.ui.utils.widgets.recylerview.base.BaseViewHolder
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.views.KsImageView
import com.selrira.ui.views.KsLabel

class ProtectedInfoViewHolder(itemView: View, private val listener: ItemClickListener<InfoModel>) :
    BaseViewHolder<InfoModel, ItemClickListener<InfoModel>>(itemView) {

    private val textLabel: KsLabel = itemView.findViewById(ResourceIds.kslabel_protected_by_selrira_text)
    private val logoView: KsImageView = itemView.findViewById(ResourceIds.kslabel_protected_by_selrira_logo)

    override fun bindItem(item: InfoModel) {
        val section = item.item
        // For any other item type, neither the text nor the click listener is set.
        if (section is InfoSectionFooter) {
            textLabel.setText(section.title)

            // As in the other holders, adapterPosition is read at tap time.
            itemView.setOnClickListener { listener.onItemClick(item, it, adapterPosition) }
        }
    }
}
