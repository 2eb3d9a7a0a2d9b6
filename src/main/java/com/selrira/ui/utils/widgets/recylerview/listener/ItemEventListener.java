/*
 * Callback for swipe and move events, each given a holder position.
 */
package com.selrira.ui.utils.widgets.recylerview.listener;

public interface ItemEventListener {
    void onItemSwiped(int holderPosition);
    void onItemMoved(int holderPosition);
}
