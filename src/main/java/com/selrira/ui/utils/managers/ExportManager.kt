/*
 * Lets the attachment held by KsUiMessageMessageHandler leave the app only after the user confirms
 * a leaving-secured-area warning. The confirm action routes to exportFile or saveFile according to
 * the export flag, and saveFile first passes through a SAVE_FILE permission request. Both hand the
 * attachment to ToolFiles, log any exception, and report it through showExportError.
 */
package com.selrira.ui.utils.managers

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.selrira.ui.DialogHelper
import com.selrira.ui.KsAlertBuilder
import com.selrira.ui.StringResources
import com.selrira.ui.errorhandler.ErrorDialogBuilder
import com.selrira.ui.permission.ActionType
import com.selrira.ui.pdf.KsUiMessageMessageHandler
import com.selrira.ui.pdf.ToolFiles
import com.selrira.ui.utils.extensions.askForPermission
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.wrappers.messages.AttachmentMessageWrapper

internal object ExportManager {
    @JvmStatic
    internal fun exportFile(context: AppCompatActivity) {
        logDebug(this, "Exporting file", "exportWarningDialog", "ExportManager")
        // The cast to AttachmentMessageWrapper sits inside the try, so a current message of
        // another type fails the same way as a failed export: it is logged, then shown as an error
        // dialog.
        try {
            ToolFiles.exportFile(
                context,
                (KsUiMessageMessageHandler.getInstance().message as AttachmentMessageWrapper)
            )
        } catch (exception: Exception) {
            logTrace(
                this,
                "Export file failed: (${exception.message})",
                "exportFile",
                "ExportManager"
            )
            showExportError(context)
        }
    }

    @JvmStatic
    internal fun saveFile(context: AppCompatActivity) {
        logDebug(this, "Saving file", "exportWarningDialog", "ExportManager")
        // The save runs inside the block given to askForPermission, so the attachment is read from
        // the handler when that block runs, not when saveFile is called.
        context.askForPermission(ActionType.SAVE_FILE) {
            try {
                ToolFiles.saveFile(
                    context,
                    (KsUiMessageMessageHandler.getInstance().message as AttachmentMessageWrapper)
                )
            } catch (exception: Exception) {
                logTrace(
                    this,
                    "Export file failed: (${exception.message})",
                    "saveFile",
                    "ExportManager"
                )
                showExportError(context)
            }
        }
    }

    /**
     * This object holds no state, so one shared instance serves every dialog as a negative-button
     * listener that does nothing on click.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View?) {}
    }

    @JvmStatic
    fun showExportWarningDialog(context: AppCompatActivity, export: Boolean) {
        val ksAlertBuilder =
            KsAlertBuilder(context, StringResources.ks_leavingsecuredarea) {
                logTrace(
                    this,
                    "Clicked continue on export file",
                    "exportWarningDialog",
                    "ExportManager"
                )
                if (export)
                    exportFile(context)
                else
                    saveFile(context)
            }
        ksAlertBuilder.setPositiveTextRes(StringResources.ks_yes)
        ksAlertBuilder.setNegativeTextRes(StringResources.ks_no)
        ksAlertBuilder.setNegativeListener(NoOpClickListener)
        DialogHelper.show(ksAlertBuilder)
    }

    @JvmStatic
    internal fun showExportError(context: Context) {
        // Only an Activity can host the error dialog, and any other Context is ignored silently.
        // Both callers here pass an AppCompatActivity, so they always get the dialog.
        if (context is Activity) {
            val alert = ErrorDialogBuilder(context)
            alert.setMessageRes(StringResources.ks_export_files_failed)
            alert.show()
        }
    }
}
