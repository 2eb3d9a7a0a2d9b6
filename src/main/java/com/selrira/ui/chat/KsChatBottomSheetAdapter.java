/*
 * Shows the attachment and long-press actions as a RecyclerView list. Each row is inflated from
 * one layout and shows the action's icon and label. A tap on a row reports only the action's type
 * to a single ActionListener, which the adapter hands to every view holder it creates.
 */
package com.selrira.ui.chat;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrira.ui.LayoutIds;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.data.model.ChatAttachmentAction;
import com.selrira.ui.views.KsImageView;
import com.selrira.ui.views.KsLabel;

import java.util.List;

public class KsChatBottomSheetAdapter extends RecyclerView.Adapter<KsChatBottomSheetAdapter.ActionViewHolder> {

    private List<ChatAttachmentAction> items;

    private ActionListener listener;

    public KsChatBottomSheetAdapter(List<ChatAttachmentAction> items, ActionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Copies into the list object given to the constructor instead of swapping the reference, so
     * that list must be modifiable and is changed for its owner too; notifyDataSetChanged then
     * rebinds every row.
     */
    public void replaceItems(List<ChatAttachmentAction> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(KsChatBottomSheetAdapter.ActionViewHolder holder, int position) {
        holder.bindItem(items.get(position));
    }

    @Override
    public KsChatBottomSheetAdapter.ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // params; RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.ks_item_chat_long_press, parent, false);
        return new ActionViewHolder(view, listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ActionViewHolder extends RecyclerView.ViewHolder {

        KsImageView iconView;
        KsLabel titleLabel;
        private ActionListener listener;

        public ActionViewHolder(View itemView, ActionListener listener) {
            super(itemView);
            this.listener = listener;
            iconView = itemView.findViewById(ResourceIds.ks_id_image_icon);
            titleLabel = itemView.findViewById(ResourceIds.ks_id_label_title);
        }

        public void bindItem(ChatAttachmentAction action) {
            iconView.setImageResource(action.getIconRes());
            titleLabel.setText(action.getLabelRes());
            // The listener is read at click time, and with no listener the tap is only logged.
            itemView.setOnClickListener(v -> {
                Log.d("bind", "bind: itemView setOnClickListener");
                if (listener != null) {
                    listener.onActionSelected(action.getActionType());
                }
            });
        }
    }

    public interface ActionListener {
        void onActionSelected(KsChatAttachmentActionType actionType);
    }

    public enum KsChatAttachmentActionType {
        NONE,
        COPY,
        FORWARD,
        SAVE,
        SHARE,
        TAKE_PHOTO,
        PICK_DOCUMENT,
    }
}
