/*
 * Holds a section header row, keeping its title TextView looked up once so binding code can set
 * the text directly.
 */
package com.selrira.ui.screen.contacts.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrira.ui.ResourceIds

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(ResourceIds.ks_id_header_title)
}
