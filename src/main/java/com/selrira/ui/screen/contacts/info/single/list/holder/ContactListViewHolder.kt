/*
 * Binds a membership row from a ListDetailsMembershipItem to a name and a round avatar, and
 * bindItem sets no click listener. The avatar uses the decoded picture if there is one, else
 * initials from a non-empty title, else the ks_avatar drawable.
 */
package com.selrira.ui.screen.contacts.info.single.list.holder

import android.view.View
import com.selrira.ui.R
import com.selrira.ui.screen.contacts.info.single.adapter.model.ContactInfoItem
import com.selrira.ui.screen.contacts.info.single.adapter.model.ListDetailsMembershipItem
import com.selrira.ui.utils.extensions.getInitials
import com.selrira.ui.utils.extensions.toBitmap
import com.selrira.ui.utils.widgets.KsNameInitialsCircularImageView
import com.selrira.ui.utils.widgets.recylerview.base.BaseViewHolder
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.views.KsLabel

class ContactListViewHolder(itemView: View, listener: ItemClickListener<ContactInfoItem>?) :
    BaseViewHolder<ContactInfoItem, ItemClickListener<ContactInfoItem>>(itemView, listener) {

    private val titleView: KsLabel = itemView.findViewById(R.id.ks_id_label_name)
    private val avatarView: KsNameInitialsCircularImageView = itemView.findViewById(R.id.ks_id_img_avatar)

    override fun bindItem(item: ContactInfoItem) {
        val data = (item as ListDetailsMembershipItem).contact
        titleView.setText(data.title)
        // toBitmap is called once and its result is tested, so a picture that fails to decode
        // falls back the same way as having no picture. Every branch sets the avatar, so a
        // recycled row does not keep the previous image.
        val bitmap = data.avatar?.toBitmap()
        if (bitmap != null) {
            avatarView.setImageBitmap(bitmap)
        } else {
            if (data.title.orEmpty().isNotEmpty()) {
                avatarView.setInitials(data.title.getInitials())
            } else {
                avatarView.setImageResource(R.drawable.ks_avatar)
            }
        }
    }
}
