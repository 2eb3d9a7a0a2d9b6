/*
 * Binds one advertising tile to a row view, showing its picture through Coil and routing clicks to
 * the listener. The bitmap is chosen over the URL, and a click tries the open URL before the
 * service node.
 */
package com.selrira.ui.utils.prelogin.advertising2

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import coil.api.clear
import coil.api.load
import com.selrira.ui.ResourceIds
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.prelogin.advertising.AdvertisingLoader
import com.selrira.ui.utils.prelogin.advertising.adapter.AdvertisingClickListener
import com.selrira.ui.utils.prelogin.data.model.AdvertisingModel
import com.selrira.ui.utils.widgets.recylerview.base.BaseViewHolder

class AdvertisingViewHolder(
    itemView: View,
    private val listener: AdvertisingClickListener<AdvertisingModel.AdvertisingEntity>?
) : BaseViewHolder<AdvertisingModel.AdvertisingEntity, AdvertisingClickListener<AdvertisingModel.AdvertisingEntity>>(itemView, listener) {

    /**
     * Looked up once per holder and reused for every item later bound to it.
     */
    private val imageView: ImageView = itemView.findViewById(ResourceIds.image_advertising_image)

    override fun bindItem(item: AdvertisingModel.AdvertisingEntity) {
        if (itemView.context != null) {
            if (!(itemView.context as Activity).isFinishing) {
                // A bitmap takes priority over the URL; with neither, or an empty URL, nothing is
                // loaded and the image is cleared.
                if (item.informationPicture != null) {
                    imageView.load(item.informationPicture)
                } else if (!TextUtils.isEmpty(item.informationPictureUrl)) {
                    imageView.load(item.informationPictureUrl)
                } else {
                    // Cancels any Coil request still running from an earlier bind of this recycled
                    // view, so a late result cannot overwrite the cleared image.
                    imageView.clear()
                    imageView.setImageDrawable(null)
                }
            }
        }

        // With no listener, no click handler is installed by this holder at all.
        listener?.apply {
            itemView.setOnClickListener {
                // A valid open URL wins over a service node, and an item with neither does nothing
                // on click. adapterPosition is read when the click happens, so it reflects moves
                // made after binding.
                if (item.openUrl != null && AdvertisingLoader.isValidUrl(item.openUrl)) {

                    this@AdvertisingViewHolder.logDebug("onThumbnailClick", "onBind", "AdvertisingViewHolder")
                    onThumbnailClick(item, itemView, adapterPosition)
                } else if (item.serviceNode != null) {
                    this@AdvertisingViewHolder.logDebug("onInformationServiceClick", "onBind", "AdvertisingViewHolder")
                    onServiceNodeClick(item.serviceNode!!, itemView, adapterPosition)
                }
            }
        }
    }
}
