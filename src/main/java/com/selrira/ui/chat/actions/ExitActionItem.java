/*
 * Action item whose button reloads the chat: the base renderer draws the item, then a click
 * listener logs the click and calls refresh on the message listener. It calls refresh, where the
 * error exit item calls clearHistory.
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

public class ExitActionItem extends ActionItemRenderer {
    public ExitActionItem(@NonNull Context context, @NonNull RecyclerView recyclerView,
                   @NonNull ViewGroup itemView, @NonNull Resources resources, ChatContext chatContext, int technicalMessageViewType) {
        super(context, recyclerView, itemView, resources, chatContext, technicalMessageViewType);
    }

    @Override
    public void renderItem(@NonNull MessageWrapper wrapper, boolean isHeaderView) throws InstantiationException {
        super.renderItem(wrapper, isHeaderView);

        // The listener reads nothing from the wrapper, so every exit item behaves the same
        // whatever its content.
        setChoiceClickListener((v, parameter) -> {
            logDebug(this, "ExitActionButton clicked, ", "renderItem", "ExitActionItem");
            messageListener.refresh();
        });
    }
}
