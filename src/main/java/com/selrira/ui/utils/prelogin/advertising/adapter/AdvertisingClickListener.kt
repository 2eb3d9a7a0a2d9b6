package com.selrira.ui.utils.prelogin.advertising.adapter

import android.view.View
import com.selrira.ui.utils.widgets.recylerview.base.RecyclerItemMarker
import com.selrira.ui.wrappers.contacts.ServiceNode

/**
 * Clicks on the tiles of the advertising slider: a tile with a link, or a tile that stands for a
 * service.
 */
interface AdvertisingClickListener<T> : RecyclerItemMarker {
    fun onThumbnailClick(item: T, itemView: View, position: Int)

    fun onServiceNodeClick(item: ServiceNode, itemView: View, position: Int)
}
