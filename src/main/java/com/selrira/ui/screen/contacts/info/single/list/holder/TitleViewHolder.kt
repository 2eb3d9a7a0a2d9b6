/*
 * Binds a ListDetailsHeaderItem row that has a single title label, and bindItem sets no click
 * listener.
 */
package com.selrira.ui.screen.contacts.info.single.list.holder

import android.view.View
import com.selrira.ui.R
import com.selrira.ui.screen.contacts.info.single.adapter.model.ContactInfoItem
import com.selrira.ui.screen.contacts.info.single.adapter.model.ListDetailsHeaderItem
import com.selrira.ui.utils.widgets.recylerview.base.BaseViewHolder
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.views.KsLabel

class TitleViewHolder(itemView: View, listener: ItemClickListener<ContactInfoItem>?) :
    BaseViewHolder<ContactInfoItem, ItemClickListener<ContactInfoItem>>(itemView, listener) {

    private val titleView: KsLabel = itemView.findViewById(R.id.text_title)

    override fun bindItem(item: ContactInfoItem) {
        // The cast relies on the adapter sending only ListDetailsHeaderItem rows to
        // ks_layout_item_custom_header, which is the only layout this holder is created for.
        val data = item as ListDetailsHeaderItem
        // A null text clears the label, so a recycled row does not keep its previous title.
        titleView.setText(data.text ?: "")
    }
}
