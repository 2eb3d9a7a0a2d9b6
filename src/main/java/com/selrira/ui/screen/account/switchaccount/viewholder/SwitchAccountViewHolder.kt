/*
 * Fills one switch-account row from a ContactMetaData with a display name, an identifier label, an
 * avatar and a click handler. When displayIcon turns into a bitmap, Coil loads it into the avatar
 * view, with a default drawable as placeholder and on error. The nested ImageLoadListener then
 * sets the bitmap, or falls back to initials on error or cancel. When there is no bitmap, initials
 * are set directly. The tenant setting from KsAppConfigManager decides which eco id the identifier
 * label shows.
 */
package com.selrira.ui.screen.account.switchaccount.viewholder

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import coil.Coil
import coil.decode.DataSource
import coil.request.LoadRequestBuilder
import coil.request.Request
import com.selrira.ui.DrawableIds
import com.selrira.ui.ResourceIds
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.extensions.getInitials
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.utils.extensions.toBitmap
import com.selrira.ui.utils.widgets.KsNameInitialsCircularImageView
import com.selrira.ui.utils.widgets.recylerview.base.BaseViewHolder
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.wrapper.events.ContactMetaData

class SwitchAccountViewHolder(
    context: Context,
    itemView: View,
    clickListener: ItemClickListener<ContactMetaData>,
) : BaseViewHolder<ContactMetaData, ItemClickListener<ContactMetaData>>(itemView, clickListener) {

    /**
     * The views are looked up once per holder and reused on every bind.
     */
    private val avatarView: KsNameInitialsCircularImageView = itemView.findViewById(ResourceIds.ks_id_img_avatar)
    private val nameLabel: TextView = itemView.findViewById(ResourceIds.ks_id_user_name_lastname)
    private val userIdLabel: TextView = itemView.findViewById(ResourceIds.ks_id_user_and_tenant_id)

    /**
     * Each bind sets both labels, starts the avatar work and replaces the click listener, so a
     * recycled row takes on the new contact.
     */
    override fun bindItem(data: ContactMetaData) {
        // name
        val name = data.member?.let {
            // Both parts must be non-empty. For example, "Ana" and "Ruiz" give "Ana Ruiz", while
            // an empty lastName gives null.
            if (it.firstName.isNotNullOrEmpty() && it.lastName.isNotNullOrEmpty()) {
                "${it.firstName} ${it.lastName}".trim()
            } else {
                null
            }
        } ?: data.toUserIdentifier().userId
        nameLabel.text = name

        // ecoId / userId
        userIdLabel.text = data.toUserIdentifier().withDefaultEcoId().toString()

        data.displayIcon?.let {
            // toBitmap can yield null. The let chain then ends in null, and the elvis fallback
            // below sets initials.
            val avatarBitmap = it.toBitmap()
            avatarBitmap?.let { bitmap ->
                val imageLoader = Coil.loader()
                // Coil shows the default avatar while loading and on failure, until a listener
                // callback replaces it.
                imageLoader.load(
                    LoadRequestBuilder(avatarView.context, imageLoader.defaults).apply {
                        data(bitmap)
                        target(avatarView)
                        placeholder(DrawableIds.ic_contact_default_avatar)
                        error(DrawableIds.ic_contact_default_avatar)
                        // Initials are chosen like the name label: the full name if both parts are
                        // present, otherwise the userId. post queues the change on the view's UI
                        // thread.
                        listener(ImageLoadListener("handleImage | finishWithFail", {
                            avatarView.post {
                                val member = data.member
                                if (member?.firstName.isNotNullOrEmpty() && member?.lastName.isNotNullOrEmpty()) {
                                    member?.let { it12 ->
                                        avatarView.setInitials(((it12.firstName + " " + it12.lastName).trim()).getInitials())
                                    }
                                } else {
                                    avatarView.setInitials((data.toUserIdentifier().userId).getInitials())
                                }
                            }
                        }, {
                            // A cancelled load gets the same initials fallback as an error.
                            avatarView.post {
                                val member = data.member
                                if (member?.firstName.isNotNullOrEmpty() && member?.lastName.isNotNullOrEmpty()) {
                                    member?.let { nonNullMember -> avatarView.setInitials(((nonNullMember.firstName + " " + nonNullMember.lastName).trim()).getInitials()) }
                                } else {
                                    avatarView.setInitials((data.toUserIdentifier().userId).getInitials())
                                }
                            }
                        }, { resource ->
                            try {
                                // The loaded result comes in as Any and is cast to Bitmap before
                                // it is drawn.
                                avatarView.post {
                                    avatarView.setBitmap(resource as Bitmap)
                                }
                            } catch (e: Exception) {
                                logDebug("showInitials e = $e", "onResourceReady", "SwitchAccountViewHolder")
                                avatarView.post {
                                    val member = data.member
                                    if (member?.firstName.isNotNullOrEmpty() && member?.lastName.isNotNullOrEmpty()) {
                                        member?.let { nonNullMember -> avatarView.setInitials(((nonNullMember.firstName + " " + nonNullMember.lastName).trim()).getInitials()) }
                                    } else {
                                        avatarView.setInitials((data.toUserIdentifier().userId).getInitials())
                                    }
                                }
                            }
                        }))
                    }.build()
                )
            }
        } ?: apply {
            // use initials as fallback
            avatarView.post {
                // This runs when displayIcon is null or its conversion gives no bitmap, so the
                // avatar falls back to initials.
                val member = data.member
                if (member?.firstName.isNotNullOrEmpty() && member?.lastName.isNotNullOrEmpty()) {
                    member?.let { nonNullMember -> avatarView.setInitials(((nonNullMember.firstName + " " + nonNullMember.lastName).trim()).getInitials()) }
                } else {
                    avatarView.setInitials((data.toUserIdentifier().userId).getInitials())
                }
            }
        }

        // The listener is set again on every bind. The click goes out only when getState() is
        // non-null, and it carries the holder's current adapter position.
        itemView.setOnClickListener {
            getState()?.onItemClick(data, itemView, adapterPosition)
        }
    }

    // Eco id is only kept when multiple tenants are enabled
    private fun ContactMetaData.toUserIdentifier(): KsUserIdentifier =
        if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled()) {
            KsUserIdentifier(ecoId, userId)
        } else {
            // The eco id is left empty here. withDefaultEcoId fills it in for the label, and the
            // name and initials use only the userId.
            KsUserIdentifier("", userId)
        }

    // Without multiple tenants the configured default eco id is shown
    private fun KsUserIdentifier.withDefaultEcoId(): KsUserIdentifier =
        if (!KsAppConfigManager.getInstance().isMultipleTenantsEnabled()) {
            KsUserIdentifier(KsAppConfigManager.getInstance().getDefaultEcoId(), userId)
        } else {
            // With multiple tenants on, the eco id from the contact is kept unchanged.
            this
        }

    /**
     * onError runs onErrorCallback and onCancel runs onCancelCallback. onSuccess hands the loaded data to
     * onBitmapReadyCallback, and onStart does nothing. methodName appears only in the log line of onError.
     */
    class ImageLoadListener(
        private val methodName: String,
        private val onErrorCallback: () -> Unit,
        private val onCancelCallback: () -> Unit,
        private val onBitmapReadyCallback: (resource: Any) -> Unit
    ) : Request.Listener {

        /**
         * Nothing happens at start, so the request's placeholder is what shows while loading.
         */
        override fun onStart(data: Any) {
        }

        override fun onError(value: Any?, throwable: Throwable) {
            logWarning("Called", methodName, "KsChatFilePreviewActivity")
            onErrorCallback()
        }

        override fun onCancel(value: Any?) {
            // The log line here uses a fixed method label instead of methodName.
            logWarning("Called", "handleImage | onCancel", "KsChatFilePreviewActivity")
            onCancelCallback()
        }

        /**
         * The loaded data is passed on untyped, so the caller has to cast it.
         */
        override fun onSuccess(data: Any, source: DataSource) {
            logDebug("Called", "handleImage | onSuccess", "KsChatFilePreviewActivity")
            onBitmapReadyCallback(data)
        }
    }
}
