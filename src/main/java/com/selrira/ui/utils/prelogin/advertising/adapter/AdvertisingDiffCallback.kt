/*
 * Tells DiffUtil how two lists of AdvertisingEntity differ, comparing items by index into the
 * lists given to the constructor.
 */
package com.selrira.ui.utils.prelogin.advertising.adapter

import com.selrira.ui.utils.prelogin.data.model.AdvertisingModel
import com.selrira.ui.utils.widgets.recylerview.base.ListDiffCallback

class AdvertisingDiffCallback(oldAdvertisingItemList: List<AdvertisingModel.AdvertisingEntity>,
                              newAdvertisingItemList: List<AdvertisingModel.AdvertisingEntity>)
    : ListDiffCallback<AdvertisingModel.AdvertisingEntity>(oldAdvertisingItemList, newAdvertisingItemList) {

    private val oldItems2 = oldAdvertisingItemList
    private val newItems2 = newAdvertisingItemList

    /**
     * Identity is decided by the entities' equals().
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems2[oldItemPosition] == newItems2[newItemPosition]
    }

    /**
     * Contents match only when openUrl, informationPictureUrl and informationPicture all agree; a
     * null old picture never matches, so that item is always rebound.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return with(oldItems2[oldItemPosition]) {
            openUrl == newItems2[newItemPosition].openUrl &&
                    informationPictureUrl == newItems2[newItemPosition].informationPictureUrl &&
                    informationPicture?.sameAs(newItems2[newItemPosition].informationPicture) == true
        }
    }
}
