/*
 * Binds an info section row and colors the title according to which entry it is. The app version
 * entry splits its description into three parts for display. Instead of reporting a click, it
 * reports the item only after a press held for delayMillis, using the touchActive flag shared by a
 * touch listener and a delayed runnable. Other entries use a plain click listener.
 */
package com.selrira.ui.screen.info.adapter.holder

import android.os.Handler
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.selrira.ui.ColorResources
import com.selrira.ui.ResourceIds
import com.selrira.ui.StringResources
import com.selrira.ui.screen.info.section.InfoSection
import com.selrira.ui.screen.info.model.InfoModel
import com.selrira.ui.utils.widgets.recylerview.base.BaseViewHolder
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.views.KsLabel
import java.util.regex.Pattern

class SectionViewHolder(itemView: View, private val listener: ItemClickListener<InfoModel>) :
    BaseViewHolder<InfoModel, ItemClickListener<InfoModel>>(itemView) {

    private val titleLabel: KsLabel = itemView.findViewById(ResourceIds.section_title)
    private val descriptionLabel: KsLabel = itemView.findViewById(ResourceIds.section_description)
    private var touchActive = false
    private val delayMillis = 5_000

    override fun bindItem(item: InfoModel) {
        val section = item.item
        if (section is InfoSection) {
            titleLabel.text = itemView.resources.getString(section.title)
            // section.title is a string resource id. The legal entity and contact information
            // titles are blue, and every other title uses the dark text color.
            val color = when (section.title) {
                StringResources.ks_ast_005_infoscreen_view_label_legalentity,
                StringResources.ks_ast_005_infoscreen_view_label_contactinformation ->
                    ColorResources.ksInfoTitleBlue
                else -> ColorResources.selrira_text_dark_color
            }

            titleLabel.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    color
                )
            )

            if (section.title == StringResources.ks_ast_005_infoscreen_view_label_appversion) {
                // Pattern.quote makes the dollar sign literal instead of an end-of-line anchor.
                // For example, "a$b$c$" splits into a, b, c and an empty string, and dropLastWhile
                // removes the trailing empty part. At least three parts are needed for the indexes
                // below.
                val list = section.description.split(Pattern.quote("$").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // The first part is shown as is, and the second and third fill the framework and
                // twv format strings, each on its own line.
                descriptionLabel.text =
                    "${list[0]}\n${String.format(
                        itemView.resources
                            .getString(StringResources.ks_ast_005_infoscreen_view_label_framework),
                        list[1]
                    )}\n${String.format(
                        itemView.resources
                            .getString(StringResources.ks_ast_005_infoscreen_view_label_twv),
                        list[2]
                    )}"

                // This touch listener consumes every event, so a click listener left from an
                // earlier bind never fires for this row.
                itemView.setOnTouchListener(TouchListener(item))
            } else {
                descriptionLabel.text = section.description
                // Removes any touch listener a recycled holder kept from showing the app version
                // entry, so the click listener set below receives taps again.
                itemView.setOnTouchListener(null)
                itemView.setOnClickListener { listener.onItemClick(item, it, adapterPosition) }
            }

        }
    }

    /**
     * Consumes every event. ACTION_DOWN schedules a check after delayMillis (5 s), and ACTION_UP
     * or ACTION_CANCEL clears the flag, so releasing earlier means nothing is reported.
     */
    private inner class TouchListener(private val item: InfoModel) : View.OnTouchListener {

        override fun onTouch(view: View?, event: MotionEvent): Boolean {

            if (event.action == MotionEvent.ACTION_DOWN) {
                touchActive = true

                Handler().postDelayed(TouchRunnable(), delayMillis.toLong())

            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                touchActive = false
            }

            return true
        }

        // Reports the click only if the touch is still held once the delay has passed.
        private inner class TouchRunnable : Runnable {
            override fun run() {
                if (touchActive) {
                    listener.onItemClick(item, itemView, adapterPosition)
                }
            }

        }

    }

}
