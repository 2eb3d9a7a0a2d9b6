/*
 * Extends RecyclerView to tell an ItemEventListener whether its adapter holds items, both when the
 * adapter is set and when it notifies changes. setDataListener builds the AdapterDataObserver, and
 * setAdapter registers it only once a listener exists, so the listener must be set before the
 * adapter for changes to be observed. Each check runs through checkIfEmpty, which calls
 * onItemMoved(0) for an empty adapter and onItemSwiped with a count otherwise. Every constructor
 * also loads a fall-down layout animation unless an Espresso run is detected.
 */
package com.selrira.ui.utils.widgets.recylerview

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import com.selrira.ui.AnimResources
import com.selrira.ui.format.CommonUtils
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.widgets.recylerview.listener.ItemEventListener

open class KsRecyclerView : RecyclerView {
    /**
     * Created in setDataListener and read only in setAdapter's listener branch, so it is
     * initialized whenever it is used.
     */
    private lateinit var observer: AdapterDataObserver
    private var dataListener: ItemEventListener? = null
    private var observedAdapter: Adapter<*>? = null
    /**
     * Remembers which observer went onto observedAdapter, because a later setDataListener call
     * replaces observer with a new object that was never registered.
     */
    private var registeredObserver: AdapterDataObserver? = null
    constructor(context: Context) : super(context) {
        setupAnimations()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupAnimations()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupAnimations()
    }

    /**
     * The listener gets the count passed in, not the adapter total: with 10 items,
     * notifyItemRangeInserted(3, 2) leads to onItemSwiped(2), while an empty adapter gives
     * onItemMoved(0).
     */
    private fun checkIfEmpty(integer: Int?){
        if (dataListener != null) {
            adapter?.let {
                if (it.itemCount == 0) {
                    logDebug("adapter itemCount is 0, onNoContent will be called", "checkIfEmpty", "KsRecyclerView")
                    dataListener?.onItemMoved(0)
                } else {
                    logDebug("adapter itemCount > 0, onContentAvailable will be called", "checkIfEmpty", "KsRecyclerView")
                    dataListener?.onItemSwiped(integer!!)
                }
            } ?: run {
                logDebug("adapter is null, onNoContent will be called", "checkIfEmpty", "KsRecyclerView")
                dataListener?.onItemMoved(integer ?: 0)
            }
        }
    }

    private fun setupAnimations(){
        if (!CommonUtils.isEspressoRunning()) {
            enableItemAnimations()
        }
    }

    open fun enableItemAnimations(layoutAnimRes: Int = AnimResources.layout_animation_fall_down) {
        layoutAnimation = AnimationUtils.loadLayoutAnimation(context, layoutAnimRes)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        dataListener?.let {
            registeredObserver?.let { old ->
                // Removing the observer from the adapter it was registered on keeps it from being added twice,
                // which the adapter's observable rejects with an exception.
                observedAdapter?.unregisterAdapterDataObserver(old)
            }
            super.setAdapter(adapter)

            adapter?.registerAdapterDataObserver(observer)
            observedAdapter = adapter
            registeredObserver = if (adapter != null) observer else null
            // Reports the new adapter's state at once rather than waiting for its first
            // notification.
            checkIfEmpty(adapter?.itemCount)
        } ?: super.setAdapter(adapter)
    }

    fun setDataListener(dataListenerCallback: ItemEventListener){
        logDebug("Called", "setDataListener", "KsRecyclerView")
        dataListener = dataListenerCallback
        // Removals are not overridden, so notifyItemRemoved alone never triggers a check.
        observer = object: AdapterDataObserver(){
            //Called with notifiyDataSetChanged()
            override fun onChanged() {
                checkIfEmpty(adapter?.itemCount)
            }

            //Called with notifyItemRangeChanged(int, int)
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                checkIfEmpty(itemCount)
            }

            //Called with notifyItemInserted()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                checkIfEmpty(itemCount)
            }
        }
    }

}
