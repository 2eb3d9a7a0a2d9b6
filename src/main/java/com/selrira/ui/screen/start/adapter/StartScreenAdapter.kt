/*
 * Shows a fixed start screen list of three entries (chats, services and partner services) with ids
 * 0, 1 and 2, set once in init through replaceItems. The getters hand out those same instances,
 * and callers pass them back to refresh to disable an entry and redraw its row. Every holder the
 * adapter creates receives the same RecycledViewPool.
 */
package com.selrira.ui.screen.start.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrira.ui.StringResources
import com.selrira.ui.binding.StartScreenContactsBinding
import com.selrira.ui.screen.start.model.StartItemModel
import com.selrira.ui.screen.start.model.StartScreenItemHolder
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.utils.widgets.recylerview.base.KsBaseRecyclerViewAdapter

class StartScreenAdapter(
    private val context: Context,
    ) : KsBaseRecyclerViewAdapter<StartItemModel, ItemClickListener<StartItemModel>, StartScreenItemHolder>() {

    private var recycledViewPool = RecyclerView.RecycledViewPool()
    private val chatsItem = StartItemModel(0, StringResources.ks_start_screen_label_chats)
    private val servicesItem = StartItemModel(1, StringResources.ks_start_screen_label_services)

    private val partnerServicesItem = StartItemModel(2, StringResources.ks_start_screen_label_services_partner)

    init {
        replaceItems(listOf(chatsItem, servicesItem, partnerServicesItem))
    }

    /**
     * Returns the very instance kept in the list, so any change made to it is a change to the
     * listed item.
     */
    fun getChatsItem(): StartItemModel {
        return chatsItem
    }

    fun getServicesItem(): StartItemModel {
        return servicesItem
    }

    fun getPartnerServicesItem(): StartItemModel {
        return partnerServicesItem
    }

    override fun onBindViewHolder(holder: StartScreenItemHolder, adapterPosition: Int) {
        // Positions outside filteredItems are ignored, and a null item from getItem leaves the
        // holder unbound.
        if (adapterPosition >= 0 && adapterPosition < filteredItems().size) {
            val item = getItem(adapterPosition)
            item?.let {
                logDebug(
                    this,
                    "adapterPosition = $adapterPosition",
                    "StartScreenItemHolder | onBindViewHolder",
                    "KsStartScreenAdapter"
                )
                holder.bindItem(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StartScreenItemHolder {
        return StartScreenItemHolder(context, recycledViewPool, StartScreenContactsBinding.inflate(LayoutInflater.from(context)))
    }

    /**
     * A null item does nothing. The item is disabled before its row is looked up, so it stays
     * disabled even when indexOf returns -1 and no row is redrawn. Example:
     * refresh(getServicesItem()) on the unfiltered list finds index 1 and calls
     * notifyItemChanged(1).
     */
    fun refresh(item: StartItemModel?) {
        item?.let {
            logDebug(
                this,
                "Called for id = ${it.id}",
                "refresh",
                "KsStartScreenAdapter | KsStartScreenActivity"
            )
            item.isEnabled = false
            // An exception from the lookup or the notify is logged rather than passed to the
            // caller.
            try {
                val index = filteredItems().indexOf(item)
                if (index != -1 && index < itemCount) {
                    logDebug(
                        this,
                        "index = $index",
                        "refresh",
                        "KsStartScreenAdapter | KsStartScreenActivity"
                    )
                    notifyItemChanged(index)
                }
            } catch (e: Exception) {
                logError(
                    this,
                    e.message,
                    "refresh",
                    "KsStartScreenAdapter | KsStartScreenActivity"
                )
            }
        }
    }
}
