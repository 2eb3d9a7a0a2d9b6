/*
 * Sends the typed chat text when the send button is clicked, but only after the conversation is
 * initialized. Failures go to the activity's error handler logger with a callback that passes its
 * argument to progressNewMessage.
 */
package com.selrira.ui.screen.chat.base

import android.view.View
import com.selrira.ui.utils.extensions.logVerbose
import java.util.Date
import org.json.JSONException

internal class SendTextClickListener(
    private val activity: KsAbstractBaseChatActivity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!activity.conversationInitialized) {
            logVerbose(activity, "Could not send message. Conversation is not yet initialized.")
            return
        }
        try {
            // The button is disabled before sending and is not re-enabled here, including after a
            // failure.
            activity.btnSend.setEnabled(false)
            val message = activity.inputText.text.toString()
            // Surrounding whitespace is trimmed, so "  hi " is sent as "hi"; input of only spaces
            // is still sent, as an empty string.
            val end = message.trim().toString()
            activity.sendTextMessage(end)
            // The input is cleared only when sendTextMessage does not throw, so the text stays for
            // a retry after a failure.
            activity.inputText.setText("")

        } catch (instEx: InstantiationException) {
            activity.errorHandlerLogger.handleMessageInstantiation(
                instEx, activity.conversationId,
                "initListeners [-] onClick [-] sendTextMessage",
                Date(), { activity.progressNewMessage(it) })
        } catch (e: NoSuchFieldException) {
            activity.errorHandlerLogger.handleMessageMissingField(
                e, activity.conversationId, "initListeners [-] onClick [-] sendTextMessage",
                Date(), { activity.progressNewMessage(it) })
        } catch (e: JSONException) {
            activity.errorHandlerLogger.handleMessageJsonException(
                e, activity.conversationId, "initListeners [-] onClick [-] sendTextMessage",
                Date(), { activity.progressNewMessage(it) })
        }

    }
}
