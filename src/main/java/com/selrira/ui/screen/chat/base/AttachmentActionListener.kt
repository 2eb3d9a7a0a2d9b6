/*
 * Collapses the chat's attachment bottom sheet on every choice, null included, then routes the
 * choice to the owning chat activity. A photo request first checks for a camera and opens the
 * image preview or shows a camera error. A document request starts the file selector. Any other
 * type stops after the collapse.
 */
package com.selrira.ui.screen.chat.base

import com.selrira.ui.chat.KsChatBottomSheetAdapter
import com.selrira.ui.chat.KsChatBottomSheetAdapter.KsChatAttachmentActionType
import com.selrira.ui.utils.extensions.collapse
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.managers.DeviceManager

internal class AttachmentActionListener(private val activity: KsAbstractBaseChatActivity) :
    KsChatBottomSheetAdapter.ActionListener {

    override fun onActionSelected(type: KsChatBottomSheetAdapter.KsChatAttachmentActionType?) {
        activity.bottomSheetAttachBehavior.collapse()

        when (type) {
            // The camera check gives its answer as the lambda argument, which is logged before the
            // branch.
            KsChatAttachmentActionType.TAKE_PHOTO -> DeviceManager.checkCameraExists {
                logDebug(
                    activity,
                    it.toString(),
                    "initializeInsertAttachmentBottomSheet",
                    "KsAbstractBaseChatActivity"
                )

                if (it) {
                    KsAbstractBaseChatActivity.callOpenImagePreview(activity)
                } else {
                    KsAbstractBaseChatActivity.showCameraError(activity)
                }
            }

            KsChatAttachmentActionType.PICK_DOCUMENT -> KsAbstractBaseChatActivity.callStartFileSelector(activity)

            else -> {
            }
        }
    }
}
