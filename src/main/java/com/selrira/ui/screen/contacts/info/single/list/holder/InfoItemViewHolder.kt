/*
 * Binds a ListDetailsSectionItem row to a title plus either a description or an arrow image, and
 * forwards taps to the listener.
 */
package com.selrira.ui.screen.contacts.info.single.list.holder

import android.view.View
import android.widget.ImageView
import com.selrira.ui.R
import com.selrira.ui.screen.contacts.info.single.adapter.model.ContactInfoItem
import com.selrira.ui.screen.contacts.info.single.adapter.model.ListDetailsSectionItem
import com.selrira.ui.utils.extensions.gone
import com.selrira.ui.utils.extensions.visible
import com.selrira.ui.utils.widgets.recylerview.base.BaseViewHolder
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.views.KsLabel

class InfoItemViewHolder(itemView: View, clickListener: ItemClickListener<ContactInfoItem>) :
    BaseViewHolder<ContactInfoItem, ItemClickListener<ContactInfoItem>>(itemView, clickListener) {

    private val titleView: KsLabel = itemView.findViewById(R.id.text_title)
    private val descriptionView: KsLabel = itemView.findViewById(R.id.text_description)
    private val arrowView: ImageView = itemView.findViewById(R.id.image_arrow)

    override fun bindItem(item: ContactInfoItem) {
        val data = item as ListDetailsSectionItem
        titleView.setText(data.text)

        // Exactly one of the description and the arrow is shown. With a description the arrow is
        // hidden, and without one the description is hidden. Both branches set both views, so a
        // recycled row cannot keep the other state.
        data.description?.let {
            arrowView.gone()
            descriptionView.visible()
            descriptionView.setText(it)
        } ?: run {
            arrowView.visible()
            descriptionView.gone()
        }

        // The tap passes the cast section item and the whole row view, with the position read at
        // tap time. Nothing is called when getState() returns null.
        itemView.setOnClickListener {
            getState()?.onItemClick(data, itemView, adapterPosition)
        }
    }
}
