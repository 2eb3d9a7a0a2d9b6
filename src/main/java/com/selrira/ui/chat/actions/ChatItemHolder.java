/*
 * Base RecyclerView holder for chat rows; subclasses draw a MessageWrapper, may reject it with
 * InstantiationException, and hide an attachment by UUID.
 */
package com.selrira.ui.chat.actions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selrira.ui.wrappers.messages.MessageWrapper;

public abstract class ChatItemHolder<KsUiMessage> extends RecyclerView.ViewHolder {

    public ChatItemHolder(View view) {
        super(view);
    }

    public abstract void renderItem(MessageWrapper messageWrapper, boolean isSelected) throws InstantiationException;

    public abstract void hideAttachment(String uuid);

}
