package com.selrira.ui.utils.prelogin.advertising.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.selrira.ui.LayoutIds
import com.selrira.ui.utils.extensions.inflate
import com.selrira.ui.utils.prelogin.advertising2.AdvertisingViewHolder
import com.selrira.ui.utils.prelogin.data.model.AdvertisingModel

class AdvertisingAdapter(
        private val clickListener: AdvertisingClickListener<AdvertisingModel.AdvertisingEntity>,
        private var items: MutableList<AdvertisingModel.AdvertisingEntity> = mutableListOf()
) : RecyclerView.Adapter<AdvertisingViewHolder>() {

    override fun getItemCount() = when {
        items.size == 2 -> {
            // two items are reported as six positions; onBindViewHolder wraps positions around the list
            6
        }
        else -> {
            items.size
        }
    }

    /**
     * Actual entity count, unlike getItemCount, which reports 6 for two items.
     */
    fun getRealItemCount(): Int = items.size

    override fun onBindViewHolder(holder: AdvertisingViewHolder, position: Int) {
        // Positions wrap by modulo, so with two items position 5 binds items[1]. An empty list
        // reports 0 positions, so the modulo by zero never runs.
        holder.bindItem(items[position % items.size])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdvertisingViewHolder =
            AdvertisingViewHolder(
                    parent.inflate(LayoutIds.item_layout_advertising_view),
                    clickListener
            )

    /**
     * Updates are dispatched before items is replaced. newItems must not be the same instance as
     * items, or clear() empties it before addAll. The diff counts real items, so where two items
     * stand for six positions, before or after, the whole list is reported as changed instead.
     */
    fun updateItems(newItems: MutableList<AdvertisingModel.AdvertisingEntity>) {
        val diffCallback = AdvertisingDiffCallback(items, newItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        if (items.size == 2 || newItems.size == 2) notifyDataSetChanged() else diffResult.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newItems)
    }
}
