/*
 * Action item whose button clears the chat: after the base rendering it installs a choice click
 * listener that logs the click and calls clearHistory on the message listener. The listener reads
 * nothing from the wrapper, so every message of this type behaves the same.
 */
package com.selrira.ui.chat.actions;

import static com.selrira.ui.utils.extensions.LoggerExtKt.logDebug;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrira.ui.chat.ChatContext;
import com.selrira.ui.wrappers.messages.MessageWrapper;

public class ErrorExitActionItem extends ActionItemRenderer {
    public ErrorExitActionItem(@NonNull Context context, @NonNull RecyclerView recyclerView,
                        @NonNull ViewGroup itemView, @NonNull Resources resources, ChatContext chatContext, int technicalMessageViewType) {
        super(context, recyclerView, itemView, resources, chatContext, technicalMessageViewType);
    }

    @Override
    public void renderItem(@NonNull MessageWrapper wrapper, boolean isHeaderView) throws InstantiationException {
        super.renderItem(wrapper, isHeaderView);
        // Installed on every render, after the base renderer has drawn the item.
        setChoiceClickListener((v, parameter) -> {
            logDebug(this, "ErrorExitActionItem clicked", "renderItem", "ErrorExitActionItem");
            messageListener.clearHistory();
        });
    }
}
