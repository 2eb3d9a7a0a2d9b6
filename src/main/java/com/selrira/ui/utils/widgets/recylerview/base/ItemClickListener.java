/*
 * Callback for a clicked list item, receiving the item, its view and position.
 */
package com.selrira.ui.utils.widgets.recylerview.base;

import android.view.View;

public interface ItemClickListener<T> extends RecyclerItemMarker {
    void onItemClick(T item, View visibleItemView, int position);
}
