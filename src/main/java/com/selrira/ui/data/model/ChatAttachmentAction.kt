/*
 * Describes one chat attachment option as a label string resource, an icon drawable resource and
 * an action type. Instances are made directly or through a chained builder whose setters each
 * store one value and return the builder.
 */
package com.selrira.ui.data.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.selrira.ui.chat.KsChatBottomSheetAdapter.KsChatAttachmentActionType

class ChatAttachmentAction(@StringRes val labelRes: Int, @DrawableRes val iconRes: Int,
                           val actionType: KsChatAttachmentActionType) {

    companion object ChatAttachmentActionFactory {
        fun newBuilder(): ChatAttachmentActionBuilder {
            return ChatAttachmentActionBuilder()
        }

    }
    /**
     * Unset values stay at 0 for both resources and NONE for the type, so build() can be called at
     * any time.
     */
    class ChatAttachmentActionBuilder {

        @StringRes
        private var labelRes: Int = 0
        @DrawableRes
        private var iconRes: Int = 0
        private var actionType = KsChatAttachmentActionType.NONE

        fun build(): ChatAttachmentAction {
            return ChatAttachmentAction(labelRes, iconRes, actionType)
        }

        fun setActionType(actionType: KsChatAttachmentActionType): ChatAttachmentActionBuilder {
            this.actionType = actionType
            return this
        }

        fun setIconRes(@DrawableRes iconRes: Int): ChatAttachmentActionBuilder {
            this.iconRes = iconRes
            return this
        }

        fun setLabelRes(@StringRes labelRes: Int): ChatAttachmentActionBuilder {
            this.labelRes = labelRes
            return this
        }

    }

}
