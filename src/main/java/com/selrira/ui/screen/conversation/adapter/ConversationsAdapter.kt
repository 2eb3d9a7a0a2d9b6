/*
 * Binds a list of conversations into recycler rows and narrows them with a title search.
 * updateItems stores a copy of the list and filter stores the query, and both then call
 * applyFilter. applyFilter rebuilds shownItems from items and the query and redraws every row.
 * Binding and click handling both read shownItems, so an adapter position always refers to the
 * filtered list and not to the full one.
 */
package com.selrira.ui.screen.conversation.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrira.ui.LayoutIds
import com.selrira.ui.ResourceIds
import com.selrira.ui.utils.extensions.gone
import com.selrira.ui.utils.extensions.inflate
import com.selrira.ui.utils.extensions.setDefaultAvatar
import com.selrira.ui.utils.extensions.setGroupIcon
import com.selrira.ui.utils.extensions.setServiceIcon
import com.selrira.ui.utils.extensions.visible
import com.selrira.ui.utils.widgets.KsNameInitialsCircularImageView
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.views.KsImageView
import com.selrira.ui.views.KsLabel
import com.selrira.ui.wrappers.conversations.ConversationWrapperInterface
import com.selrira.ui.wrappers.conversations.GroupConversationWrapper
import com.selrira.ui.wrappers.conversations.ServiceProviderConversationWrapper
import java.util.Locale

/**
 * The rows of the conversation overview: title, last message text and avatar of each
 * conversation, in the order given. [filter] narrows the shown rows to titles containing the
 * query; a new list from [updateItems] keeps the current query.
 */
class ConversationsAdapter(
    private val context: Context,
    private val listener: ItemClickListener<ConversationWrapperInterface>
) : RecyclerView.Adapter<ConversationsAdapter.ConversationViewHolder>() {

    /**
     * The complete list from the last updateItems call. toList copies it, so later changes to the
     * caller's list do not reach the adapter until updateItems is called again.
     */
    private var items: List<ConversationWrapperInterface> = emptyList()
    /**
     * The rows on screen, in the same order as items. This is items itself when the query is
     * blank, otherwise a filtered subset.
     */
    private var shownItems: List<ConversationWrapperInterface> = emptyList()
    /**
     * The query as last passed to filter, before trimming. It starts empty, so every conversation
     * shows until filter is called.
     */
    private var query: String = ""

    fun updateItems(conversations: List<ConversationWrapperInterface>) {
        // Running applyFilter here is what makes a new conversation list keep the active search.
        items = conversations.toList()
        applyFilter()
    }

    fun filter(query: String) {
        this.query = query
        applyFilter()
    }

    private fun applyFilter() {
        // Trimming and lowercasing both the query and the titles makes matching case-insensitive.
        // For example, "  ANNA " becomes "anna", which matches the title "Joanna" because "joanna"
        // contains "anna".
        val lowerQuery = query.trim().lowercase(Locale.getDefault())
        // A blank or whitespace-only query skips filtering. A null title is treated as empty text,
        // so it never matches a non-blank query.
        shownItems = if (lowerQuery.isEmpty()) items
        else items.filter { (it.title ?: "").lowercase(Locale.getDefault()).contains(lowerQuery) }
        // A full redraw is used because a changed query can add or remove rows anywhere in the
        // list.
        notifyDataSetChanged()
    }

    override fun getItemCount() = shownItems.size

    /**
     * There is a single view type: every row uses the contact item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ConversationViewHolder(parent.inflate(LayoutIds.ks_item_contact))

    override fun onBindViewHolder(holder: ConversationViewHolder, position: Int) {
        holder.bind(shownItems[position])
    }

    /**
     * Looks up the four views once per inflated row. Rows are recycled between conversations, so
     * bind sets the state of each view every time.
     */
    inner class ConversationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameLabel: KsLabel = itemView.findViewById(ResourceIds.ks_id_label_name)
        private val lastMessageLabel: KsLabel = itemView.findViewById(ResourceIds.ks_id_label_secondary)
        private val avatarView: KsNameInitialsCircularImageView = itemView.findViewById(ResourceIds.ks_id_img_avatar)
        private val selectedIcon: KsImageView = itemView.findViewById(ResourceIds.ks_id_img_selected)

        fun bind(conversation: ConversationWrapperInterface) {
            nameLabel.text = conversation.title
            // The selection tick in the shared contact layout is always hidden in conversation
            // rows.
            selectedIcon.gone()

            val text = conversation.lastMessage?.messageText
            // Both branches set visibility, so a recycled row never keeps the previous
            // conversation's message. The label is hidden for null or empty text.
            if (text.isNullOrEmpty()) lastMessageLabel.gone()
            else {
                lastMessageLabel.text = text
                lastMessageLabel.visible()
            }

            val avatar = conversation.avatar
            // decodeByteArray returns null for bytes it cannot decode, so undecodable avatar data
            // falls through to the icon cases below.
            val bitmap = avatar?.let { android.graphics.BitmapFactory.decodeByteArray(it, 0, it.size) }
            when {
                bitmap != null -> avatarView.setAvatarBitmap(bitmap)
                conversation is GroupConversationWrapper -> avatarView.setGroupIcon()
                conversation is ServiceProviderConversationWrapper -> avatarView.setServiceIcon()
                else -> avatarView.setDefaultAvatar()
            }

            // The listener reads adapterPosition when the row is clicked, not when it was bound,
            // so a click after a filter change still picks the row's current entry. NO_POSITION,
            // which occurs while a row is being removed, is ignored.
            itemView.setOnClickListener { view ->
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onItemClick(shownItems[position], view, position)
            }
        }
    }
}
