package com.selrira.ui.utils.widgets.recylerview.base;

/**
 * A marker interface for recycler item listeners.
 *
 * @see ItemClickListener
 */

public interface RecyclerItemMarker {
}
