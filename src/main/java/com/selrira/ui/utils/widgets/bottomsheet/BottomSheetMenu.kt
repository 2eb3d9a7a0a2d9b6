/*
 * Builds the whole sheet once in init: a vertical LinearLayout holding the title, the optional
 * message and one inflated row per item, which becomes the content of a BottomSheetDialog. show
 * and dismiss only pass on to that dialog. The dismiss listener is handed to the dialog as given,
 * null included.
 */
package com.selrira.ui.utils.widgets.bottomsheet

import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selrira.ui.LayoutIds
import com.selrira.ui.ResourceIds
import com.selrira.ui.views.KsImageView
import com.selrira.ui.views.KsLabel

/**
 * A bottom sheet that lists [BottomSheetMenuItem]s under a title; tapping a row runs its listener.
 * [message] is an optional line under the title, [dismissListener] is told when the sheet closes.
 */
class BottomSheetMenu(
    activity: Activity,
    items: List<BottomSheetMenuItem>,
    @StringRes title: Int,
    message: String?,
    dismissListener: DialogInterface.OnDismissListener?
) {

    private val dialog = BottomSheetDialog(activity)

    init {
        // 16 dp in pixels, e.g. 32 at density 2; the title gets half of it below, and the message
        // has no top padding so that it sits close under the title.
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        content.addView(TextView(activity).apply {
            setText(title)
            setPadding(padding, padding, padding, padding / 2)
            textSize = 18f
        })
        message?.let {
            content.addView(TextView(activity).apply {
                text = it
                setPadding(padding, 0, padding, padding / 2)
            })
        }
        val inflater = LayoutInflater.from(activity)
        // Each row is inflated against content to get its layout params, but is attached by the
        // addView below.
        items.forEach { item ->
            val row = inflater.inflate(LayoutIds.ks_item_chat_long_press, content, false)
            val icon = row.findViewById<KsImageView>(ResourceIds.ks_id_image_icon)
            // An icon id of 0, as in items with a plain text title, hides the icon.
            if (item.icon != 0) icon.setImageResource(item.icon) else icon.visibility = View.GONE
            val label = row.findViewById<KsLabel>(ResourceIds.ks_id_label_title)
            // A plain titleText takes precedence over the title resource.
            item.titleText?.let { label.text = it } ?: label.setText(item.title)
            // A tap only runs the item's listener; the sheet is not dismissed here.
            row.setOnClickListener { item.listener() }
            content.addView(row)
        }
        dialog.setContentView(content)
        dialog.setOnDismissListener(dismissListener)
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
