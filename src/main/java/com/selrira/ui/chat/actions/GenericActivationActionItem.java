/*
 * Abstract base for action items whose button sends an activation request. After the base
 * rendering it installs a click listener that reads the activation parameters from the wrapper and
 * passes the user id and activation code to the message listener's sendMessage. Subclasses get
 * this behaviour unless they override renderItem.
 */
package com.selrira.ui.chat.actions;

import static com.selrira.ui.utils.extensions.LoggerExtKt.logDebug;
import static com.selrira.ui.utils.extensions.LoggerExtKt.logError;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrira.ui.chat.ChatContext;
import com.selrira.ui.wrappers.messages.GenericActivationActionMessageWrapper;
import com.selrira.ui.wrappers.messages.MessageWrapper;

public abstract class GenericActivationActionItem extends ActionItemRenderer {

    public GenericActivationActionItem(@NonNull Context context, @NonNull RecyclerView recyclerView,
                                       @NonNull ViewGroup itemView, @NonNull Resources resources, ChatContext chatContext, int technicalMessageViewType) {
        super(context, recyclerView, itemView, resources, chatContext, technicalMessageViewType);
    }

    @Override
    public void renderItem(@NonNull MessageWrapper wrapper, boolean isHeaderView) throws InstantiationException {
        super.renderItem(wrapper, isHeaderView);

        setChoiceClickListener((v, parameter) -> {
            // the button is disabled after the first click
            v.setEnabled(false);
            logDebug(this, "ActivationActionItemButton clicked", "renderItem", "GenericActivationActionItem");
            // The wrapper captured at render time must be a GenericActivationActionMessageWrapper,
            // or the cast throws at click time, after the button has already been disabled.
            GenericActivationActionMessageWrapper.ActionParameter actionParameter = ((GenericActivationActionMessageWrapper) wrapper).getActionParameter();
            if (actionParameter != null) {
                messageListener.sendMessage(actionParameter.getUserId(), actionParameter.getActivationCode());
            } else {
                logError(this, "ActionParameter is null.", "renderItem", "GenericActivationActionItem");
                // Without parameters the send still happens, with a null user id and a null
                // activation code.
                messageListener.sendMessage(null, null);
            }
        });
    }
}
