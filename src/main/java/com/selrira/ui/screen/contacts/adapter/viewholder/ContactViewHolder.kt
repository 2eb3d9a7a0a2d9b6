/*
 * Fills one list row from a contact wrapper: name, avatar, small account-type icon, optional
 * secondary line and selection highlight. bindItem first sets the name and avatar in general
 * terms, then lets each subtype branch override them. With a selection callback, a click changes
 * the wrapper's isSelected flag, repaints the row through refreshSelection, and reports the userId
 * as selected or removed. Without one, clicks go to the item listener returned by getState().
 * Single-selection mode depends on isSelectionActive, which lives in the companion object, so
 * every holder reads and writes the same flag.
 */
package com.selrira.ui.screen.contacts.adapter.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.selrira.ui.ResourceIds
import com.selrira.ui.screen.contacts.adapter.callback.ContactSelectionCallback
import com.selrira.ui.utils.extensions.getInitials
import com.selrira.ui.utils.extensions.getSelectedColor
import com.selrira.ui.utils.extensions.gone
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.setDefaultAvatar
import com.selrira.ui.utils.extensions.setGroupIcon
import com.selrira.ui.utils.extensions.setGroupSmallIcon
import com.selrira.ui.utils.extensions.setServiceIcon
import com.selrira.ui.utils.extensions.setServiceSmallIcon
import com.selrira.ui.utils.extensions.toBitmap
import com.selrira.ui.utils.extensions.visible
import com.selrira.ui.utils.extensions.visibleByValue
import com.selrira.ui.utils.widgets.KsNameInitialsCircularImageView
import com.selrira.ui.utils.widgets.recylerview.base.BaseViewHolder
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.views.KsImageView
import com.selrira.ui.views.KsLabel
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.GroupContactWrapper
import com.selrira.ui.wrappers.contacts.PersonContactWrapper
import com.selrira.ui.wrappers.contacts.ServiceContactWrapper
import com.selrira.ui.wrappers.contacts.ServiceProviderNode

class ContactViewHolder : BaseViewHolder<BaseContactWrapper, ItemClickListener<BaseContactWrapper>>{
    companion object {
        // Shared across all holders: whether a contact is selected in single-selection mode
        var isSelectionActive: Boolean = false
    }

    /**
     * Each view is looked up once per holder, so every id must exist in the row layout or
     * construction fails.
     */
    private val nameLabel: KsLabel = itemView.findViewById(ResourceIds.ks_id_label_name)
    private val secondaryLabel: KsLabel = itemView.findViewById(ResourceIds.ks_id_label_secondary)
    private val selectedIcon: KsImageView = itemView.findViewById(ResourceIds.ks_id_img_selected)
    private val avatarView: KsNameInitialsCircularImageView = itemView.findViewById(ResourceIds.ks_id_img_avatar)
    private val accountTypeIcon: KsImageView = itemView.findViewById(ResourceIds.ks_id_img_account_type)
    private val context: Context
    private val multiSelect: Boolean
    private val selectionCallback: ContactSelectionCallback?

    constructor(itemView: View, context: Context, isMultiSelect: Boolean, itemClickListener: ItemClickListener<BaseContactWrapper>?, selectionCallback: ContactSelectionCallback?) : super(itemView, itemClickListener) {
        this.context = context
        this.multiSelect = isMultiSelect
        this.selectionCallback = selectionCallback
    }

    override fun bindItem(entity: BaseContactWrapper) {
        // A null or blank title falls back to userId. The subtype branches below may overwrite
        // this name.
        nameLabel.text = if (!entity.title.isNullOrBlank()) entity.title else entity.userId

        val avatar = entity.avatar
        // toBitmap can return null, and then the row falls through to the icon for its type.
        val bmp = avatar?.toBitmap()

        if (avatar != null && bmp != null) {
            avatarView.setAvatarBitmap(bmp)
        } else if (entity is PersonContactWrapper) {
            avatarView.setDefaultAvatar()
        } else if (entity is GroupContactWrapper) {
            avatarView.setGroupIcon()
        } else if (entity is ServiceContactWrapper) {
            avatarView.setServiceIcon()
        } else if ((entity.title ?: "").isNotBlank()) {
            avatarView.setInitials(entity.title.getInitials())
            logDebug(entity, "title is not empty show initials", "bind", "ContactsViewHolder")
        } else {
            avatarView.setDefaultAvatar()
        }

        // Holders are reused, so the secondary line is hidden first. Only the service and
        // provider-node branches show it again.
        secondaryLabel.gone()

        when (entity) {
            is PersonContactWrapper -> {
                nameLabel.text = if (!entity.title.isNullOrBlank()) entity.title else entity.userId
                // The icon is hidden because a reused holder may still show a group or service
                // icon.
                accountTypeIcon.gone()
            }
            is GroupContactWrapper -> {
                // A group's name comes from displayName first, then title, then userId.
                nameLabel.text = if (entity.displayName.isNotEmpty()) {
                    entity.displayName
                } else {
                    if ((entity.title ?: "").isNotEmpty()) entity.title else entity.userId
                }

                accountTypeIcon.visible()
                accountTypeIcon.setGroupSmallIcon()
            }
            is ServiceContactWrapper -> {
                nameLabel.text = entity.title

                secondaryLabel.text = ""
                secondaryLabel.visible()

                accountTypeIcon.visible()
                accountTypeIcon.setServiceSmallIcon()
            }
            is ServiceProviderNode -> {
                nameLabel.text = entity.title

                accountTypeIcon.visible()
                accountTypeIcon.setServiceSmallIcon()

                secondaryLabel.text = entity.getDescription()
                // A provider node shows its secondary line only when getDescription gave non-empty
                // text.
                if (!TextUtils.isEmpty(secondaryLabel.text)) {
                    secondaryLabel.visible()
                } else {
                    secondaryLabel.gone()
                }
            }
        }

        // Selection mode wins over plain item clicks. A new listener is built on each bind, so a
        // click acts on the entity bound now.
        if(selectionCallback != null) {
            selectedIcon.visibleByValue(entity.isSelected)

            itemView.setBackgroundColor(
                context.getSelectedColor(
                    entity.isSelected
                )
            )

            itemView.setOnClickListener(ContactViewHolder.SelectionClickListener(this.selectionCallback!!, entity, this))
        } else if(getState() != null) {
            itemView.setOnClickListener(ContactViewHolder.ContactClickListener(entity, this))
        }
    }

    private class SelectionClickListener(val selectionCallback: ContactSelectionCallback, val contactWrapper: BaseContactWrapper, val viewHolder: ContactViewHolder)
        : View.OnClickListener {
        override fun onClick(view: View?) {
            // Multi-select simply flips the flag. In single mode, a first tap on A sets the shared
            // flag and selects A, which reports onContactSelected(A). A tap on B while A is
            // selected changes nothing and reports onContactRemoved(B). Tapping A again clears
            // both the flag and A.
            if (this.viewHolder.multiSelect) {
                contactWrapper.isSelected = !contactWrapper.isSelected
            } else if (!isSelectionActive) {
                isSelectionActive = true
                contactWrapper.isSelected = true
            } else if (contactWrapper.isSelected) {
                isSelectionActive = false
                contactWrapper.isSelected = false
            }

            // Only this row is repainted; the adapter is not refreshed.
            this.viewHolder.refreshSelection(contactWrapper.isSelected)

            if(contactWrapper.isSelected) selectionCallback.onContactSelected(contactWrapper.userId)
            else selectionCallback.onContactRemoved(contactWrapper.userId)
        }
    }

    private class ContactClickListener(val contactWrapper: BaseContactWrapper, val viewHolder: ContactViewHolder)
        : View.OnClickListener {
        override fun onClick(view: View) {
            // adapterPosition is read at click time, so it reflects where the row sits now, not
            // where it was bound.
            this.viewHolder.getState()?.onItemClick(contactWrapper, view, this.viewHolder.adapterPosition)
        }
    }

    /**
     * Repeats the selection part of bindItem, so a tap updates the row without a rebind.
     */
    private fun refreshSelection(isSelected : Boolean) {
        selectedIcon.visibleByValue(isSelected)
        itemView.setBackgroundColor(
            context.getSelectedColor(
                isSelected
            )
        )
    }
}
