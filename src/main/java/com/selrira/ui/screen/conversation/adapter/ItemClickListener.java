/*
 * Reports a click with the clicked item, its view and its position.
 */
package com.selrira.ui.screen.conversation.adapter;

import android.view.View;

import com.selrira.ui.utils.widgets.recylerview.base.RecyclerItemMarker;

public interface ItemClickListener<T> extends RecyclerItemMarker {
    void onItemClick(T item, View view, int pos);
}
