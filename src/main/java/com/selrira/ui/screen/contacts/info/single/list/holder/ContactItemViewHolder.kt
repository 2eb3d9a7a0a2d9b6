/*
 * Binds a contact row from a ListDetailsGroupContactItem to a name, a round avatar and a small
 * account-type badge. bindItem picks the avatar first: a decoded picture if there is one, then
 * initials from the title, then a stock icon chosen by the wrapper's type. It then sets the name
 * and badge per wrapper type. Taps go to the listener from the base holder, with the position
 * looked up at tap time.
 */
package com.selrira.ui.screen.contacts.info.single.list.holder

import android.view.View
import com.selrira.ui.R
import com.selrira.ui.screen.contacts.info.single.adapter.model.ContactInfoItem
import com.selrira.ui.screen.contacts.info.single.adapter.model.ListDetailsGroupContactItem
import com.selrira.ui.utils.extensions.getInitials
import com.selrira.ui.utils.extensions.gone
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.setDefaultAvatar
import com.selrira.ui.utils.extensions.setGroupIcon
import com.selrira.ui.utils.extensions.setGroupSmallIcon
import com.selrira.ui.utils.extensions.setServiceIcon
import com.selrira.ui.utils.extensions.setServiceSmallIcon
import com.selrira.ui.utils.extensions.toBitmap
import com.selrira.ui.utils.extensions.visible
import com.selrira.ui.utils.widgets.KsNameInitialsCircularImageView
import com.selrira.ui.utils.widgets.recylerview.base.BaseViewHolder
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.views.KsImageView
import com.selrira.ui.views.KsLabel
import com.selrira.ui.wrappers.contacts.GroupContactWrapper
import com.selrira.ui.wrappers.contacts.PersonContactWrapper
import com.selrira.ui.wrappers.contacts.ServiceContactWrapper

class ContactItemViewHolder(itemView: View, contactClickListener: ItemClickListener<ContactInfoItem>) :
    BaseViewHolder<ContactInfoItem, ItemClickListener<ContactInfoItem>>(itemView, contactClickListener) {

    private val titleView: KsLabel = itemView.findViewById(R.id.ks_id_label_name)
    private val avatarView: KsNameInitialsCircularImageView = itemView.findViewById(R.id.ks_id_img_avatar)
    private val accountTypeView: KsImageView = itemView.findViewById(R.id.ks_id_img_account_type)

    override fun bindItem(item: ContactInfoItem) {
        // The cast relies on the adapter routing only ListDetailsGroupContactItem here, since only
        // that subtype maps to ks_item_contact.
        val data = (item as ListDetailsGroupContactItem).contact
        titleView.setText(data.title)
        // The run block only runs when there is no avatar or toBitmap gives null, because
        // setImageBitmap returns Unit and so a shown picture never falls through to it. With no
        // picture and a null or empty title, the icon follows the wrapper type, and any other type
        // gets the default avatar.
        data.avatar?.toBitmap()?.let {
            avatarView.setImageBitmap(it)
        } ?: run {
            if (data.title.orEmpty().isNotEmpty()) {
                avatarView.setInitials(data.title.getInitials())
                logDebug(data, "title is not empty show initials", "bind", "ContactsViewHolder")
            } else {
                if (data is PersonContactWrapper) {
                    avatarView.setDefaultAvatar()
                } else if (data is GroupContactWrapper) {
                    avatarView.setGroupIcon()
                } else if (data is ServiceContactWrapper) {
                    avatarView.setServiceIcon()
                } else {
                    avatarView.setDefaultAvatar()
                }
            }
        }
        logDebug(data, "It's ${data::class.java.simpleName}", "onBind", "GroupMemberViewHolder")

        // This block sets the name a second time, and a group shows displayName in place of the
        // title set above. Each listed type sets the badge's visibility both ways, so a recycled
        // row does not keep the previous contact's badge. A wrapper of any other type keeps the
        // first title and leaves the badge as it was.
        when (data) {
            is PersonContactWrapper -> {
                titleView.setText(data.title)
                accountTypeView.gone()
            }
            is GroupContactWrapper -> {
                titleView.setText(data.displayName)
                accountTypeView.visible()
                accountTypeView.setGroupSmallIcon()
            }
            is ServiceContactWrapper -> {
                titleView.setText(data.title)
                accountTypeView.visible()
                accountTypeView.setServiceSmallIcon()
            }
        }


        // The listener is set again on every bind. adapterPosition is read inside the lambda, so
        // it gives the row's position at tap time. When getState() returns null, nothing is
        // called.
        itemView.setOnClickListener {
            getState()?.onItemClick(item, it, adapterPosition)
        }
    }
}
