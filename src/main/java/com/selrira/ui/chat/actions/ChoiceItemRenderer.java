/*
 * Renderer for choice messages. It adds no behaviour of its own and passes every constructor
 * argument to GenericActivationActionItem.
 */
package com.selrira.ui.chat.actions;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrira.ui.chat.ChatContext;

public class ChoiceItemRenderer extends GenericActivationActionItem {

    public ChoiceItemRenderer(Context context, RecyclerView recyclerView, ViewGroup parentContainer, Resources resources, ChatContext messageListener, int messageViewType) {
        super(context, recyclerView, parentContainer, resources, messageListener, messageViewType);
    }

}
