package com.selrira.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuItemImpl;

/**
 * A toolbar action (the app's abc_action_menu_item_layout) that shows its title beside its icon when
 * the item asks for it (showAsAction withText), also on a narrow screen, where AppCompat shows the
 * icon alone: the placeholder icons are plain shapes that tell nothing by themselves.
 */
public class KsActionMenuItemView extends ActionMenuItemView {

    public KsActionMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        MenuItemImpl item = getItemData();
        super.setText(text == null && item != null && item.showsTextAsAction() ? item.getTitle() : text, type);
    }
}
