/*
 * Answers an external request carried in the "selriraAppDataExchangePayload" extra once the user
 * is logged in, replying with a result code and a short text under that same key.
 * KsAppDataExchangeHandler parses the payload; both conversation types look up the contact
 * asynchronously and, if found, open Ks2ChatActivity with optional prefilled text, while every
 * other outcome sets the result at once and finishes. Codes used: 0 ok, 1 unknown action, 2
 * missing or unparsable payload, 3 user not found. When the user is not logged in, the activity
 * only logs an error and neither sets a result nor finishes.
 */
package com.selrira.ui.activity

import android.content.Intent
import com.selrira.ui.api.ast.callbacks.ContactListener
import com.selrira.ui.behavior.KsAppDataExchangeHandler
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.screen.chat.normal.Ks2ChatActivity
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.service.ScpContactManager
import com.selrira.wrapper.events.ErrorType

class KsAppDataExchangeActivity : BaseActivity() {

    private fun handleAppDataExchangeIntent() {
        logDebug(this, "Called", "handleAppDataExchangeIntent", "KsAppDataExchangeActivity")

        val payloadString = intent.getStringExtra("selriraAppDataExchangePayload")

        // Assigned in every branch that reaches setResult; the conversation branches return first.
        var finishActionResultCode: Int

        if (payloadString == null) {
            logDebug(this, "Payload was null", "handleAppDataExchangeIntent", "KsAppDataExchangeActivity")
            // A missing extra gets code 2, the same code as an unparsable payload, but with
            // different text.
            finishActionResultCode = 2
            val payloadReponseIntent = Intent()
            payloadReponseIntent.putExtra(
                "selriraAppDataExchangePayload", "no payload found"
            )
            setResult(finishActionResultCode, payloadReponseIntent)
        } else {

            val behaviourResult = KsAppDataExchangeHandler().parsePayload(payloadString)

            logTrace(this, "Payload.resultType was = [${behaviourResult.resultType}]", "handleAppDataExchangeIntent", "KsAppDataExchangeActivity")

            val payloadReponseIntent = Intent()

            when (behaviourResult.resultType) {
                KsAppDataExchangeHandler.ParsePayloadResultType.ShowConversation -> {
                    // the contact lookup sets the result (0 or 3) and finishes
                    showConversationAndSendText(behaviourResult.userId, behaviourResult.ecoId, null)
                    // Returning skips the shared setResult and finish below, which would otherwise
                    // close the activity before the async lookup answers.
                    return
                }
                KsAppDataExchangeHandler.ParsePayloadResultType.ShowConversationAndSendText -> {
                    // Same path as ShowConversation, but with the parsed message text to prefill.
                    showConversationAndSendText(behaviourResult.userId, behaviourResult.ecoId, behaviourResult.messageText)
                    return
                }
                KsAppDataExchangeHandler.ParsePayloadResultType.NotParseable -> {
                    finishActionResultCode = 2
                    payloadReponseIntent.putExtra(
                        "selriraAppDataExchangePayload",
                        "not parsable"
                    )
                }
                else -> {
                    // Any other parsed result type is reported as an unknown action with code 1.
                    finishActionResultCode = 1
                    payloadReponseIntent.putExtra(
                        "selriraAppDataExchangePayload",
                        "unknown action"
                    )
                }
            }
            setResult(finishActionResultCode, payloadReponseIntent)
        }
        // Reached only by the missing-payload branch and by the non-conversation result types.
        finish()
    }

    private fun showConversationAndSendText(userId: String, ecoId: String, messageText: String?) {
        logDebug(
            this, "userId = [$userId], ecoId = [$ecoId], messageText = [$messageText]", "showConversationAndSendText", "KsAppDataExchangeActivity"
        )

        // The listener keeps a reference to this activity until one of its callbacks runs.
        ScpContactManager.getInstance().getContactByIdAsync(
            ecoId,
            userId,
            object : ContactListener {
                override fun onContact(contactMetaData: BaseContactWrapper) {
                    // Here `this` is the listener object, not the activity.
                    logDebug(
                        this,
                        "contactMetaData = [$contactMetaData]",
                        "showConversationAndSendText | call", "KsAppDataExchangeActivity"
                    )

                    // A null text becomes "", so ShowConversation opens the chat with empty
                    // prefilled text.
                    Ks2ChatActivity.startWithMessageText(
                        this@KsAppDataExchangeActivity,
                        contactMetaData.conversationId,
                        messageText ?: ""
                    )

                    // The chat is started first; the ok result is set before finish so the caller
                    // receives code 0.
                    setResult(
                        0,
                        Intent().putExtra(
                            "selriraAppDataExchangePayload",
                            "ok"
                        )
                    )
                    finish()
                }

                override fun onError(
                    errorType: ErrorType?,
                    errorDescription: String,
                    errorCode: Int
                ) {
                    logError(
                        this,
                        "errorType = [$errorType], " +
                                "errorDescription = [$errorDescription], " +
                                "errorCode = [$errorCode]",
                        "showConversationAndSendText | onFailure",
                        "KsAppDataExchangeActivity"
                    )
                    val payloadReponseIntent = Intent()
                    payloadReponseIntent.putExtra(
                        "selriraAppDataExchangePayload", "user not found"
                    )
                    // Every lookup error maps to code 3 and "user not found", whatever errorType
                    // or errorCode says.
                    setResult(3, payloadReponseIntent)
                    finish()
                }

            }
        )
    }

    override fun onUserLoggedIn(isUserLoggedIn: Boolean) {
        logDebug(this, "isUserLoggedIn = [$isUserLoggedIn]", "onUserLoggedIn", "KsAppDataExchangeActivity")

        if (isUserLoggedIn) {
            // The intent is handled only after a successful login callback, never directly from
            // onCreate here.
            handleAppDataExchangeIntent()
        } else {
            logError(this, "Chat could not initialized", "onUserLoggedIn", "KsAppDataExchangeActivity")
        }
    }
}
