/*
 * Sends a given text through the chat activity as a runnable task. Instantiation, missing-field
 * and JSON failures are reported to the activity's error handler logger, stamped with the current
 * time, and the pending conversation id is cleared afterwards.
 */
package com.selrira.ui.screen.chat.base

import java.util.Date
import org.json.JSONException

internal class SendTextMessageTask(
    private val text: String,
    private val activity: KsAbstractBaseChatActivity,
) : Runnable {
    override fun run() {
        try {
            activity.sendTextMessage(text)
        } catch (instEx: java.lang.InstantiationException) {
            activity.errorHandlerLogger.handleMessageInstantiation(
                instEx, activity.conversationId,
                "handleGetConversationResult  [-] app2appMessageToSend [-] sendTextMessage",
                Date(), activity.errorHandlerAction
            )
        } catch (e: NoSuchFieldException) {
            activity.errorHandlerLogger.handleMessageMissingField(
                e, activity.conversationId,
                "handleGetConversationResult  [-] app2appMessageToSend [-] sendTextMessage",
                Date(), activity.errorHandlerAction
            )
        } catch (e: JSONException) {
            activity.errorHandlerLogger.handleMessageJsonException(
                e, activity.conversationId,
                "handleGetConversationResult  [-] app2appMessageToSend [-] sendTextMessage",
                Date(), activity.errorHandlerAction
            )
        }
        // This runs after the try block whether the send succeeded or one of the three caught
        // exceptions occurred, so the pending id is cleared either way; any other exception skips
        // it.
        activity.pendingConversationId = null
    }
}
