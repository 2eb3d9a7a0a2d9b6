/*
 * Transparent FrameLayout holding a single centred black TextView. The TextView starts with the
 * read-only chat warning string, and setDescription replaces that text.
 */
package com.selrira.ui.utils.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrira.ui.StringResources

class ViewToast @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var descriptionTextView: TextView

    init {
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        addDescriptionView(context)

        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        // These params centre the view when it sits in a FrameLayout. A parent that adds it with
        // its own params replaces them.
        layoutParams = params
    }

    private fun addDescriptionView(context: Context) {
        // The guard keeps a second call from replacing the TextView already created.
        if (!this::descriptionTextView.isInitialized) {
            descriptionTextView = TextView(context)
            val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.CENTER
            descriptionTextView.layoutParams = lp
            // These values are raw pixels, not dp.
            descriptionTextView.setPadding(8, 8, 8, 8)
            descriptionTextView.setText(StringResources.ks_read_only_chat_warning_text)
            descriptionTextView.setTextColor(Color.BLACK)
        }
        // indexOfChild returns -1 only when the TextView is not yet a child. Adding a view that
        // already has a parent throws IllegalStateException.
        if (indexOfChild(descriptionTextView) == -1)
            addView(descriptionTextView)
    }

    fun setDescription(descriptionText: String) {
        // The TextView is created in init, so this check passes for every constructed instance.
        if (this::descriptionTextView.isInitialized)
            descriptionTextView.setText(descriptionText)
    }
}
