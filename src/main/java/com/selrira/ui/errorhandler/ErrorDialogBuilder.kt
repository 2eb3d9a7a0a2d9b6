/*
 * Builds and shows a non-cancelable Material error dialog for an activity. Chained setters only
 * store the title, message, error code, button texts and listeners, and nothing appears until
 * show(). show() fills in defaults, inflates the custom error layout, wires the buttons and hands
 * the display to the UI thread. A BaseActivity receives the finished builder with the restart
 * flag, and any other activity shows it directly.
 */
package com.selrira.ui.errorhandler

import android.app.Activity
import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import com.selrira.ui.R
import com.selrira.ui.events.ActivityHandlerList
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.ui.events.RestartAppIntent
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.screen.navigation.NavigationActivity
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.isNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.runOnUiThread
import com.selrira.ui.views.KsLabel
import com.selrira.wrapper.events.EventFrameworkEvent
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ErrorDialogBuilder(val activity: Activity) {

    /**
     * Only reaches BaseActivity.showErrorDialog; for any other activity the flag has no effect.
     */
    private var restartEnabled = false

    private var event: EventFrameworkEvent? = null

    private var title: String? = null

    private var message: String? = null

    /**
     * Appended to the message in show(): code "E42" adds a blank line and then "[#E42]".
     */
    private var errorCode: String? = null

    private var positiveListener: OnClickListener? = null
    private var negativeListener: OnClickListener? = null
    private var neutralListener: OnClickListener? = null

    private var positiveText: String? = null
    private var negativeText: String? = null
    private var neutralText: String? = null

    fun enableRestart(): ErrorDialogBuilder {
        restartEnabled = true
        return this
    }

    fun setNegativeButtonRes(@StringRes res: Int, listener: OnClickListener?): ErrorDialogBuilder {
        setNegativeButton(activity.getString(res), listener)
        return this
    }

    /**
     * The negative button is added only when both a non-empty text and a listener are set.
     */
    fun setNegativeButton(text: String?, listener: OnClickListener?): ErrorDialogBuilder {
        negativeText = text
        negativeListener = listener
        return this
    }


    fun setPositiveButtonRes(@StringRes res: Int, listener: OnClickListener?): ErrorDialogBuilder {
        setPositiveButton(activity.getString(res), listener)
        return this
    }

    /**
     * If the text is empty or the listener is null when show() runs, both are replaced by OK and a
     * no-op listener.
     */
    fun setPositiveButton(text: String?, listener: OnClickListener?): ErrorDialogBuilder {
        positiveText = text
        positiveListener = listener
        return this
    }

    /**
     * Defaults and the error-code suffix are written back into the fields before the dialog is
     * assembled, so the title, message and positive button are never empty.
     */
    fun show() {
        if (title.isNullOrEmpty()) title = activity.getString(R.string.ks_error_title_error)
        if (message.isNullOrEmpty()) message = activity.getString(R.string.ks_ast_internal_error_description)
        if (positiveText.isNullOrEmpty() || positiveListener == null) {
            positiveText = activity.getString(R.string.ks_ok)
            positiveListener = EmptyClickListener
        }
        if (errorCode.isNotNullOrEmpty()) {
            message += "\n\n[#$errorCode]"
        }
        val dialogBuilder = MaterialAlertDialogBuilder(activity, R.style.ErrorDialog)
        val v: View = LayoutInflater.from(activity).inflate(R.layout.ks_alertdialog_error, null, false)
        dialogBuilder.setView(v)
        // Back presses and outside taps cannot dismiss the dialog, so only a button closes it.
        dialogBuilder.setCancelable(false)
        (v.findViewById<View>(R.id.ks_alertdialog_title) as KsLabel).text = title
        (v.findViewById<View>(R.id.ks_alertdialog_message) as KsLabel).text = message
        dialogBuilder.setPositiveButton(positiveText, positiveListener)
        if (negativeText.isNotNullOrEmpty() && negativeListener != null) {
            dialogBuilder.setNegativeButton(negativeText, negativeListener)
        }
        if (neutralText.isNotNullOrEmpty() && neutralListener != null) {
            dialogBuilder.setNeutralButton(neutralText, neutralListener)
        }
        // Handing display to runOnUiThread lets show() be called from a background thread.
        runOnUiThread({
            if (activity is BaseActivity) {
                activity.showErrorDialog(dialogBuilder, restartEnabled)
            } else dialogBuilder.show()
        })
    }

    fun setErrorCode(errorCode: String?): ErrorDialogBuilder {
        this.errorCode = errorCode
        return this
    }

    /**
     * Null or 0 becomes an empty message, which show() later replaces with the internal-error
     * description.
     */
    fun setMessageRes(@StringRes messageRes: Int?): ErrorDialogBuilder {

        setMessage((if (messageRes != null && messageRes != 0) activity.getString(messageRes) else ""))
        return this
    }

    fun setMessage(message: String?): ErrorDialogBuilder {
        this.message = message
        return this
    }

    /**
     * Works like setMessageRes: null or 0 leads to the default error title.
     */
    fun setTitleRes(@StringRes titleRes: Int?): ErrorDialogBuilder {
        setTitle((if (titleRes != null && titleRes != 0) activity.getString(titleRes) else ""))
        return this
    }


    fun setTitle(title: String?): ErrorDialogBuilder {
        this.title = title
        return this
    }

    fun setEvent(event: EventFrameworkEvent?): ErrorDialogBuilder {
        this.event = event
        return this
    }

    /**
     * Overwrites any earlier positive button, and a later setPositiveButton call would replace the
     * restart action again. The click starts a new thread that takes the event handler stack. That
     * stack's callback stack must be an ActivityHandlerList, because the cast throws otherwise,
     * and the thread then asks it to restart into NavigationActivity.
     */
    fun withRestartAction(@StringRes progressText: Int, restart: Boolean = true): ErrorDialogBuilder {
        positiveText = activity.getString(R.string.ks_chat_alert_button_restart)
        positiveListener = OnClickListener { _, _ ->
            logDebug(this, "Restart button clicked, app should restart.", "withRestartAction",
                    "ErrorDialog")
            // Restarts into NavigationActivity off the UI thread.
            Thread(Runnable {
                val eventStack = KsEventHandlerStack.getInstance()
                val handlerList = eventStack.callbackStack as ActivityHandlerList
                val restartIntent = RestartAppIntent()
                // The progress text travels as a resource id, a chat start after login is always
                // requested, and restart is passed on unchanged.
                restartIntent.putInt("ShowProgressText", progressText)
                restartIntent.putBoolean("StartChatAfterLogin", true)
                handlerList.restartApp(NavigationActivity::class.java, restartIntent, restart)
            }).start()
        }
        return this
    }

    /**
     * The default positive listener, so the OK button always has one; a click does nothing beyond
     * the dialog's own dismissal.
     */
    private object EmptyClickListener : OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

}
