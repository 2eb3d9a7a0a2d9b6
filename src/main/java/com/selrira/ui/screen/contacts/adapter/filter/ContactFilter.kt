/*
 * Narrows a fixed list of contact wrappers to those whose shown name contains the query, ignoring
 * case, as an Android Filter. performFiltering runs filterItems on the query and stores the
 * matches in FilterResults. publishResults then hands a copy of that list to the callback. The
 * source list is set once in the constructor.
 */
package com.selrira.ui.screen.contacts.adapter.filter

import android.annotation.SuppressLint
import android.widget.Filter
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.GroupContactWrapper
import com.selrira.ui.wrappers.contacts.PersonContactWrapper
import com.selrira.ui.wrappers.contacts.ServiceContactWrapper
import com.selrira.ui.wrappers.models.services.Anonymous2ServiceModel
import com.selrira.ui.wrappers.models.services.Person2ServiceModel
import com.selrira.ui.wrappers.models.services.Service2PersonModel
import java.util.Locale

internal class ContactFilter : Filter {
    private var items: List<BaseContactWrapper>
    private val callback:  ContactFilterCallback

    constructor(items: List<BaseContactWrapper>, callback:  ContactFilterCallback) {
        this.items = items
        this.callback = callback
    }

    @SuppressLint("DefaultLocale")
    private fun filterItems(values: CharSequence): List<BaseContactWrapper> {
        // An empty query returns the source list object itself, not a copy. publishResults still
        // copies it before it reaches the callback.
        if (values.isEmpty()) return this.items

        val lowerCaseValue = values.toString().lowercase(Locale.getDefault())
        val results: MutableList<BaseContactWrapper> = arrayListOf()

        for (item in this.items) {
            // Group contacts match on displayName, while the other listed types match on title. A
            // null title becomes "", so it never matches a non-empty query, and any other subtype
            // is dropped. Example: the query "An" becomes "an", the title "Anna" becomes "anna",
            // which contains it, so the item is kept.
            val include = when(item) {
                is PersonContactWrapper, is ServiceContactWrapper -> {
                    (item.title ?: "").lowercase(Locale.getDefault()).contains(lowerCaseValue)
                }
                is GroupContactWrapper -> {
                    item.displayName.lowercase(Locale.getDefault()).contains(lowerCaseValue)
                }
                is Person2ServiceModel, is Service2PersonModel, is Anonymous2ServiceModel -> {
                    (item.title ?: "").lowercase(Locale.getDefault()).contains(lowerCaseValue)
                }
                else -> false
            }

            if (include) results.add(item)
        }
        return results
    }

    override fun performFiltering(values: CharSequence): FilterResults {
        val items = filterItems(values)
        val results = FilterResults()
        results.values = items
        return results
    }

    override fun publishResults(charSequence: CharSequence, results: FilterResults) {
        // toList gives the callback its own list, separate from the one held in results.values.
        callback.onFilterResult((results.values as List<BaseContactWrapper>).toList())
    }
}
