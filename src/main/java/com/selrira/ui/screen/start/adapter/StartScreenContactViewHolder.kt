/*
 * Fills one start screen row from a StartScreenItem, which may carry a contact wrapper, a
 * conversation wrapper or both. When both are set, the conversation's avatar and name are applied
 * last and win. Avatars come from the wrapper's bytes first, then a per-type drawable, then
 * initials from the title. Every bind also sets the count label, the click listener and the
 * content description, so a reused row takes on the new item's values.
 */
package com.selrira.ui.screen.start.adapter

import android.content.Context
import android.view.View
import com.selrira.ui.DrawableIds
import com.selrira.ui.ResourceIds
import com.selrira.ui.screen.start.model.StartScreenItem
import com.selrira.ui.utils.extensions.decodeBytesOrResource
import com.selrira.ui.utils.extensions.getInitials
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.toBitmap
import com.selrira.ui.utils.widgets.KsNameInitialsCircularImageView
import com.selrira.ui.utils.widgets.recylerview.base.BaseViewHolder
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.views.KsLabel
import com.selrira.ui.wrappers.contacts.GroupContactWrapper
import com.selrira.ui.wrappers.contacts.PersonContactWrapper
import com.selrira.ui.wrappers.contacts.ServiceContactWrapper
import com.selrira.ui.wrappers.conversations.GroupConversationWrapper
import com.selrira.ui.wrappers.conversations.PersonConversationWrapper
import com.selrira.ui.wrappers.conversations.ServiceProviderConversationWrapper

class StartScreenContactViewHolder(private val context: Context, itemView: View)
    : BaseViewHolder<StartScreenItem, ItemClickListener<StartScreenItem>>(itemView, null) {
    /**
     * Views are looked up once when the holder is created and reused for every item bound to it.
     */
    private val avatarView: KsNameInitialsCircularImageView = itemView.findViewById(ResourceIds.ks_start_screen_avatar)
    private val countLabel: KsLabel = itemView.findViewById(ResourceIds.ks_id_count)
    private val nameLabel: KsLabel = itemView.findViewById(ResourceIds.ks_start_screen_name)

    override fun bindItem(item: StartScreenItem) {
        item.contactWrapper?.let {
            logDebug(
                item,
                "contact ${it.javaClass.simpleName}",
                "onBind",
                "RowItemHolder"
            )
            // Avatar bytes take precedence. Only when toBitmap gives null does the wrapper type
            // pick a default drawable.
            val imageBitmap = it.avatar?.toBitmap()
            if (imageBitmap != null) {
                avatarView.setBitmap(imageBitmap)
            } else {
                when (it) {
                    is PersonContactWrapper -> avatarView.setImageResource(DrawableIds.ks_avatar)
                    is GroupContactWrapper -> avatarView.setImageResource(DrawableIds.ic_contact_default_group_55)
                    is ServiceContactWrapper -> avatarView.setImageResource(DrawableIds.ks_account_type_service)
                    else -> {
                        // Contacts of any other type show initials from the title, or the default
                        // avatar when the title is null or empty.
                        if (it.title.orEmpty().isNotEmpty()) {
                            avatarView.setInitials(it.title.getInitials())
                        } else {
                            avatarView.setImageResource(DrawableIds.ks_avatar)
                        }
                    }
                }
            }
            nameLabel.text = it.title
        }

        item.conversationWrapper?.let {
            // Person conversations have no fallback drawable, so a null bitmap there leads to
            // initials. The other types go through decodeBytesOrResource with their own default
            // drawable, and initials are used if that still yields null.
            val bitmap = when(it) {
                is PersonConversationWrapper -> it.avatar?.toBitmap()
                is ServiceProviderConversationWrapper -> decodeBytesOrResource(it.avatar, context.resources, DrawableIds.ks_account_type_service)
                is GroupConversationWrapper -> decodeBytesOrResource(it.avatar, context.resources, DrawableIds.ic_contact_default_group_55)
                else -> decodeBytesOrResource(it.avatar, context.resources, DrawableIds.ic_contact_default_avatar)
            }
            if (bitmap != null) {
                avatarView.setBitmap(bitmap)
            } else {
                avatarView.setInitials(it.title.getInitials())
            }
            nameLabel.text = it.title.orEmpty()
        }

        // A positive position is shown as its number; for example, 3 shows "3". Zero or below
        // clears the text and makes the label INVISIBLE, which keeps its layout space.
        countLabel.text = if (item.position > 0) {
            item.position.toString()
        } else {
            ""
        }
        countLabel.visibility = if (item.position > 0) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        // The listener is set or cleared on each bind because holders are reused, so a row must
        // not keep the previous item's listener.
        if (item.clickListener != null) {
            itemView.setOnClickListener(item.clickListener)
        } else {
            itemView.setOnClickListener(null)
        }
        itemView.contentDescription = item.description
    }
}
