/*
 * A chat message row with exactly the behaviour of MessageItem: it adds no members, and its
 * constructor passes all six arguments unchanged to MessageItem, which validates them and inflates
 * the layout.
 */
package com.selrira.ui.chat.actions;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrira.ui.chat.ChatContext;

public class DefaultMessageItem extends MessageItem {

    public DefaultMessageItem(Context context, RecyclerView itemView, ViewGroup parent, Resources resources, ChatContext messageListener, int itemLayoutRid) {
        super(context, itemView, parent, resources, messageListener, itemLayoutRid);
    }

}
