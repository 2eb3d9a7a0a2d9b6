/*
 * A chat message row built on GenericActivationActionItem: it adds no members of its own, and its
 * constructor hands all six arguments unchanged to that superclass.
 */
package com.selrira.ui.chat.actions;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrira.ui.chat.ChatContext;

public class ExtendedMessageItem extends GenericActivationActionItem {

    public ExtendedMessageItem(Context context, RecyclerView itemView, ViewGroup parent, Resources resources, ChatContext messageListener, int itemLayoutRid) {
        super(context, itemView, parent, resources, messageListener, itemLayoutRid);
    }
}
