/*
 * Binds a ListDetailsContactInfoItem row by setting its text label and its icon from a drawable
 * resource id. bindItem sets no click listener, so taps on these rows are not forwarded to the
 * adapter's listener from here.
 */
package com.selrira.ui.screen.contacts.info.single.list.holder

import android.view.View
import com.selrira.ui.R
import com.selrira.ui.screen.contacts.info.single.adapter.model.ContactInfoItem
import com.selrira.ui.screen.contacts.info.single.adapter.model.ListDetailsContactInfoItem
import com.selrira.ui.utils.widgets.recylerview.base.BaseViewHolder
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.views.KsImageView
import com.selrira.ui.views.KsLabel

class TitleImageViewHolder(itemView: View, listener: ItemClickListener<ContactInfoItem>?) :
    BaseViewHolder<ContactInfoItem, ItemClickListener<ContactInfoItem>>(itemView, listener) {

    private val titleView: KsLabel = itemView.findViewById(R.id.text_title)
    private val iconView: KsImageView = itemView.findViewById(R.id.image_icon)

    /**
     * Both views are set on every bind, so a recycled row shows only the new item's text and icon.
     */
    override fun bindItem(item: ContactInfoItem) {
        val data = item as ListDetailsContactInfoItem
        titleView.setText(data.text)
        iconView.setImageResource(data.iconResId)
    }
}
