/*
 * Binds one start screen section: a header, an optional new-activity button, a show-all button and
 * a horizontal contact list that switches between a loading state and its content. The constructor
 * sets up the inner list once, and bindItem then pushes each StartItemModel into it. While
 * isEnabled is set, the section shows loading. Otherwise it shows content, hands items to the
 * contact adapter on the UI thread and may scroll back to the start.
 */
package com.selrira.ui.screen.start.model

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrira.ui.R
import com.selrira.ui.binding.StartScreenContactsBinding
import com.selrira.ui.screen.start.adapter.StartScreenContactAdapter
import com.selrira.ui.utils.extensions.gone
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.runOnUiThread
import com.selrira.ui.utils.extensions.visible
import com.selrira.ui.utils.widgets.recylerview.LinearLayoutManagerWrapper
import com.selrira.ui.utils.widgets.recylerview.base.BaseViewHolder
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper

/**
 * Rows of the inner list are taken from and returned to viewPool, so any other list given the same
 * pool reuses those row views.
 */
class StartScreenItemHolder(
    context: Context,
    private val viewPool: RecyclerView.RecycledViewPool,
    private val binding: StartScreenContactsBinding
) : BaseViewHolder<StartItemModel, ItemClickListener<StartItemModel>>(binding.root) {

    /**
     * One adapter lives for the whole life of this holder, and each bind replaces its items.
     */
    private val adapter = StartScreenContactAdapter(context)
    private lateinit var snapHelper: GravitySnapHelper

    init {
        if (!::snapHelper.isInitialized) {
            // A fling settles with a contact row aligned to the start edge of the list.
            snapHelper = GravitySnapHelper(Gravity.START)
        }
        val linearLayoutManager = LinearLayoutManagerWrapper(context, LinearLayoutManager.HORIZONTAL, false)
        with(binding.contactsRecyclerView) {
            layoutManager = linearLayoutManager
            // With no item animator, replacing the items shows no change animations.
            itemAnimator = null
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            adapter = this@StartScreenItemHolder.adapter
            snapHelper.attachToRecyclerView(this)
            setRecycledViewPool(viewPool)
        }
    }

    private fun scrollToTopIfNeeded() {
        binding.contactsRecyclerView.apply {
            if (layoutManager != null) {
                // Scroll back to the start when the list is near its beginning (a list with no row laid out
                // yet, NO_POSITION, has nothing to scroll: its scroll would lay the new rows out at its old height)
                if ((layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() in 0..1) {
                    // Posting queues the scroll behind work already waiting on the view's queue,
                    // such as a pending layout pass.
                    post { smoothScrollToPosition(0) }
                }
            }
        }
    }

    private fun bindNewActivityButton(item: StartItemModel) {
        val newActivityLayout = binding.root.findViewById<LinearLayout>(R.id.ks_new_activity_item_root)
        if (item.isVisible) {
            newActivityLayout.visible()
            newActivityLayout.setOnClickListener {
                newActivityLayout.logDebug(
                    "newActivityLayout.setOnClickListener ${item.clickAction == null}",
                    "bind",
                    "StartScreenItemHolder"
                )
                // When clickAction is null, a tap only writes the debug log.
                item.clickAction?.invoke(it)
            }
        } else {
            newActivityLayout.gone()
        }
    }

    override fun bindItem(item: StartItemModel) {
        binding.headerLabel.setText(item.titleResId)
        item.logDebug(
            "shouldShowNewActivityButton = ${item.isVisible} isDataLoading = ${item.isEnabled} for -> ${binding.headerLabel.text} position = ${adapterPosition}",
            "bind",
            "StartScreenItemHolder"
        )

        bindNewActivityButton(item)

        // This is reassigned on every bind, so a recycled holder replaces the listener from its
        // previous item.
        binding.showAllButton.setOnClickListener(item.clickListener)
        if (item.isEnabled) {
            // The check avoids restarting the loading state when the holder is rebound while the
            // data is still loading.
            if (!binding.multiStateView.isLoading()) binding.multiStateView.showLoading()
        } else {
            binding.multiStateView.showContent()
            // When items is null, the adapter keeps whatever rows it already had.
            item.items?.run {
                runOnUiThread {
                    adapter.setItems(toList())
                }
                scrollToTopIfNeeded()
            }
        }
    }

}
