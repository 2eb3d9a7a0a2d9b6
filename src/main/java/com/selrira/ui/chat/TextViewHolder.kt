package com.selrira.ui.chat

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrira.ui.ResourceIds

/**
 * @property textView can render a text on screen
 */
class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Looked up once per holder, so setText only assigns; the layout must contain a TextView with
     * ResourceIds.text.
     */
    private val textView = itemView.findViewById<TextView>(ResourceIds.text)

    /**
     * Sets the given text into the given [textView]
     */
    fun setText(text: CharSequence) {
        textView.text = text
    }

}
