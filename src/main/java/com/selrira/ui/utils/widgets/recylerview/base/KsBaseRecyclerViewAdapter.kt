/*
 * Keeps a full item list and an optional filtered list, and gives RecyclerView whichever one the
 * filtering flag selects for counting, lookup and binding. setItems and setFilteredItems swap in
 * the caller's list object and, unless told not to, post notifyDataSetChanged through
 * runOnUiThread. setFilteringEnabled only flips the flag and posts nothing, so the filtered list
 * and any redraw are left to the caller. Removal edits the full list in place, then reports either
 * one removed row or a whole data-set change.
 */
package com.selrira.ui.utils.widgets.recylerview.base

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.runOnUiThread
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.launch

abstract class KsBaseRecyclerViewAdapter<T, L: RecyclerItemMarker, VH: BaseViewHolder<T, L>>(): RecyclerView.Adapter<VH>(){

    constructor(marker: L?): this()

    private var filteringEnabled: Boolean = false

    /**
     * setItems stores the caller's list object itself, so later edits the caller makes to that
     * list show through here.
     */
    private var itemsList: MutableList<T> = mutableListOf()

    private var filteredItemList: MutableList<T> = mutableListOf()

    // Applies queued diff updates one after another on the main thread
    private val eventActor: SendChannel<QueuedDiffItem<T>> by lazy {
        GlobalScope.actor<QueuedDiffItem<T>>(Dispatchers.Main, Channel.CONFLATED) {
            for (e in channel) internalUpdate(e.newItems, e.diffCallback)
        }
    }

    private val pendingUpdates = mutableListOf<QueuedDiffItem<T>>()

    private data class QueuedDiffItem<T>(val newItems: MutableList<T>,
                                         val diffCallback: DiffUtil.Callback)

    private suspend fun internalUpdate(newItems: MutableList<T>, diffCallback: DiffUtil.Callback) {
        GlobalScope.launch(Dispatchers.Main, start = CoroutineStart.LAZY) {
            setItems(newItems, false)
            val result = DiffUtil.calculateDiff(diffCallback, true)
            result.dispatchUpdatesTo(this@KsBaseRecyclerViewAdapter)
        }.join()
    }


    /**
     * Returns null instead of throwing when i is outside the shown list.
     */
    fun getItem(i: Int) = if (filteringEnabled) filteredItemList.getOrNull(i) else itemsList.getOrNull(i)

    private fun refreshFilteredItems(){
        // While filtering, the filtered list becomes the same object as the full list, so any
        // separate filtered subset is dropped and edits to one list appear in the other.
        if (filteringEnabled) filteredItemList = itemsList
        logDebug("isFilteringEnabled = $filteringEnabled, filteredItems.size = ${filteredItemList.size}, items.size = ${itemsList.size}", "fillFilteredList", "KsBaseRecyclerViewAdapter")
    }

    /**
     * Ids equal positions, so an item's id changes whenever an item before it is added or removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * With ignoreFilter = true the full list comes back even while filtering; the live list object
     * is returned, not a copy.
     */
    fun getItems(ignoreFilter: Boolean = false) = if (!ignoreFilter && filteringEnabled) filteredItemList else itemsList

    /**
     * The items as shown: the filtered list while filtering is enabled.
     */
    fun filteredItems(): MutableList<T> = getItems()

    /**
     * Replaces all items with a copy of the given list.
     */
    fun replaceItems(list: List<T>) = setItems(list.toMutableList())

    /**
     * Replaces the shown items: the filtered list while filtering is enabled, else all items.
     */
    fun updateItems(items: List<T>) {
        if (filteringEnabled) setFilteredItems(items.toMutableList()) else setItems(items.toMutableList())
    }

    override fun getItemCount() = if (filteringEnabled) filteredItemList.size else itemsList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Positions past the end of the shown list return without binding; with 3 filtered items,
        // position 3 is skipped.
        if (filteringEnabled && filteredItemList.size <= position) return
        if (itemsList.size <= position) return
        holder.bindItem(if (filteringEnabled) filteredItemList[position] else itemsList[position])
    }

    fun removeItem(itemToRemove: T){

        // Only the first equal item is removed; its old index is reported as removed unless a
        // separate filtered list was shown, in which case the whole data set is reported changed.
        val index = itemsList.indexOf(itemToRemove)
        val shownListReplaced = filteringEnabled && filteredItemList !== itemsList

        // indexOf gives -1 when no equal item exists; then nothing changes and no notification is
        // posted.
        if(index > -1){
            itemsList.removeAt(index)

            // Runs after the removal so that, while filtering, the shown list follows the edited
            // full list.
            refreshFilteredItems()

            runOnUiThread {
                if (shownListReplaced) notifyDataSetChanged() else notifyItemRemoved(index)
            }
        }
    }

    fun setFilteredItems(list: MutableList<T>?, notify: Boolean = true) {
        // A null list is ignored: nothing is stored and nothing is notified.
        list?.let {
            this@KsBaseRecyclerViewAdapter.filteredItemList = list
            if (notify) {
                runOnUiThread {
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * getItemCount and getItem switch lists at once, but the view is not told, so a notify must
     * follow.
     */
    fun setFilteringEnabled(enabled: Boolean) {
        filteringEnabled = enabled
    }

    /**
     * With notify = false the data changes without the view being told, so the caller must
     * dispatch updates before the view next reads it.
     */
    fun setItems(list: MutableList<T>?, notify: Boolean = true){
        list?.let {
            this@KsBaseRecyclerViewAdapter.itemsList = list

            refreshFilteredItems()

            if (notify) {
                runOnUiThread {
                    notifyDataSetChanged()
                }
            }
        }
    }

}
