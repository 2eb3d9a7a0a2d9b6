/*
 * Resends the chat activity's pending failed item when its send-again control is clicked. The
 * not-sent bottom sheet is collapsed first, then the item is dispatched by type: anything
 * implementing MessageActionListener runs its own action, otherwise a ResponseWrapper is sent as a
 * response and a MessageWrapper as a message. Instantiation, missing-field and JSON failures go to
 * the activity's error handler logger with the conversation id, a call-site tag, the item's date
 * and the activity's error action. Items of any other type are logged as fatal.
 */
package com.selrira.ui.screen.chat.base

import android.view.View
import com.selrira.ui.utils.extensions.collapse
import com.selrira.ui.utils.extensions.logFatal
import com.selrira.ui.wrappers.messages.MessageActionListener
import com.selrira.ui.wrappers.messages.MessageWrapper
import com.selrira.ui.wrappers.messages.ResponseWrapper
import java.util.Date
import org.json.JSONException

internal class SendAgainClickListener(
    private val activity: KsAbstractBaseChatActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The sheet is collapsed before any send attempt, so it closes even if the resend then
        // throws.
        activity.bottomSheetNotSendBehavior.collapse()
        // Reading the item once into a local lets the smart casts below hold. A null value fails
        // every is check and falls through to the final fatal log.
        val itemToResend = activity.pendingErrorItem
        // This check comes first, so an item that is both a MessageActionListener and a wrapper is
        // resent through onMessageAction, not through sendResponse or sendMessage.
        if (itemToResend is MessageActionListener) {
            try {
                itemToResend.onMessageAction(activity)
            } catch (instEx: java.lang.InstantiationException) {
                // The wrapper type only picks the matching handler and the date source:
                // getItemDate for messages and getResponseDateOf for responses.
                if (itemToResend is MessageWrapper) {
                    activity.errorHandlerLogger.handleMessageInstantiation(
                        instEx, activity.conversationId,
                        "initListeners [-] bottomSheetBehavior [-] uploadAndSendInterface [-] sendMessage",
                        activity.getItemDate(itemToResend), activity.errorHandlerAction
                    )
                } else if (itemToResend is ResponseWrapper) {
                    activity.errorHandlerLogger.handleResponseInstantiation(
                        instEx, activity.conversationId,
                        "initListeners [-] bottomSheetBehavior [-] uploadAndSendInterface [-] sendResponse",
                        activity.getResponseDateOf(itemToResend), activity.errorHandlerAction
                    )
                } else {
                    // Reached only for a listener that is neither wrapper, so the error cannot be
                    // routed to a typed handler.
                    logFatal(activity, "object is not instance of MessageWrapper or ResponseWrapper: " + instEx.message + " On KsAbstractBaseChatActivity [-] initListeners [-] uploadAndSendInterface")
                }
            } catch (e: NoSuchFieldException) {
                if (itemToResend is MessageWrapper) {
                    activity.errorHandlerLogger.handleMessageMissingField(
                        e, activity.conversationId,
                        "initListeners [-] bottomSheetBehavior [-] uploadAndSendInterface [-] sendMessage",
                        activity.getItemDate(itemToResend), activity.errorHandlerAction
                    )
                } else if (itemToResend is ResponseWrapper) {
                    activity.errorHandlerLogger.handleResponseMissingField(
                        e, activity.conversationId,
                        "initListeners [-] bottomSheetBehavior [-] uploadAndSendInterface [-] sendResponse",
                        activity.getResponseDateOf(itemToResend), activity.errorHandlerAction
                    )
                } else {
                    logFatal(activity, "object is not instance of MessageWrapper or ResponseWrapper: " + e.message + " On KsAbstractBaseChatActivity [-] initListeners [-] uploadAndSendInterface")
                }
            } catch (e: JSONException) {
                // JSON failures map to handleMessageJsonException for messages but to
                // handleResponseParseError for responses.
                if (itemToResend is MessageWrapper) {
                    activity.errorHandlerLogger.handleMessageJsonException(
                        e, activity.conversationId,
                        "initListeners [-] bottomSheetBehavior [-] uploadAndSendInterface [-] sendMessage",
                        activity.getItemDate(itemToResend), activity.errorHandlerAction
                    )
                } else if (itemToResend is ResponseWrapper) {
                    activity.errorHandlerLogger.handleResponseParseError(
                        e, activity.conversationId,
                        "initListeners [-] bottomSheetBehavior [-] uploadAndSendInterface [-] sendResponse",
                        activity.getResponseDateOf(itemToResend), activity.errorHandlerAction
                    )
                } else {
                    logFatal(activity, "object is not instance of MessageWrapper or ResponseWrapper: " + e.message + " On KsAbstractBaseChatActivity [-] initListeners [-] uploadAndSendInterface")
                }
            }
        } else if (itemToResend is ResponseWrapper) {
            try {
                itemToResend.sendResponse(activity)
            } catch (e: JSONException) {
                // The catch order differs from the listener branch, but each exception type still
                // reaches the same response handler as it does there.
                activity.errorHandlerLogger.handleResponseParseError(
                    e, activity.conversationId,
                    "initListeners [-] bottomSheetBehavior [-] uploadAndSendInterface [-] sendResponse",
                    activity.getResponseDateOf(itemToResend), activity.errorHandlerAction
                )
            } catch (e: InstantiationException) {
                // The unqualified InstantiationException resolves to java.lang's class, the same
                // one caught in the other branches.
                activity.errorHandlerLogger.handleResponseInstantiation(
                    e, activity.conversationId,
                    "initListeners [-] bottomSheetBehavior [-] uploadAndSendInterface [-] sendResponse",
                    activity.getResponseDateOf(itemToResend), activity.errorHandlerAction
                )
            } catch (e: NoSuchFieldException) {
                activity.errorHandlerLogger.handleResponseMissingField(
                    e, activity.conversationId,
                    "initListeners [-] bottomSheetBehavior [-] uploadAndSendInterface [-] sendResponse",
                    activity.getResponseDateOf(itemToResend), activity.errorHandlerAction
                )
            }
        } else if (itemToResend is MessageWrapper) {
            try {
                // Nothing in this listener clears pendingErrorItem, so a failed resend leaves the
                // same item in place for another attempt.
                itemToResend.sendMessage(activity)
            } catch (instEx: java.lang.InstantiationException) {
                activity.errorHandlerLogger.handleMessageInstantiation(
                    instEx, activity.conversationId,
                    "initListeners [-] bottomSheetBehavior [-] uploadAndSendInterface [-] sendMessage",
                    activity.getItemDate(itemToResend), activity.errorHandlerAction
                )
            } catch (e: NoSuchFieldException) {
                activity.errorHandlerLogger.handleMessageMissingField(
                    e, activity.conversationId,
                    "initListeners [-] bottomSheetBehavior [-] uploadAndSendInterface [-] sendMessage",
                    activity.getItemDate(itemToResend), activity.errorHandlerAction
                )
            } catch (e: JSONException) {
                activity.errorHandlerLogger.handleMessageJsonException(
                    e, activity.conversationId,
                    "initListeners [-] bottomSheetBehavior [-] uploadAndSendInterface [-] sendMessage",
                    activity.getItemDate(itemToResend), activity.errorHandlerAction
                )
            }
        } else {
            // Also reached when pendingErrorItem is null, since null fails every is check; the
            // item is then printed as null in the log.
            logFatal(activity, "failed to send again - the object was no of the needed isntances: (" + itemToResend + ") On KsAbstractBaseChatActivity [-] init [-] ks_id_btn_send_again button clicked")
        }
    }
}
