/*
 * Converts exceptions raised while building chat messages and responses into
 * ErrorHandlingMessageWrapper objects, placed in the inbox and delivered through a callback the
 * caller passes in. Each public handler picks a path. An ErrorCodeProvider exception goes to
 * handleErrorCodeException, which looks up localized text through KsErrorCodeHandling.context. Any
 * other exception is logged and its text is assembled from a fixed KsErrorCodeHandling entry
 * before createErrorMessage builds and delivers it. The class keeps no state of its own, and
 * nothing is built or delivered when conversationId is null.
 */
package com.selrira.ui.screen.chat.base

import com.selrira.ui.errorhandling.KsErrorCodeHandling
import com.selrira.ui.errorhandling.ErrorCodeProvider
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.wrappers.messages.ErrorHandlingMessageWrapper
import com.selrira.wrapper.events.BoxInfo
import java.util.Date

/**
 * Turns exceptions from building chat messages or responses into inbox error messages. Each public
 * handler has two paths: exceptions implementing ErrorCodeProvider supply their own code and
 * resource, and all others get a fixed KsErrorCodeHandling entry.
 */
class BaseChatErrorHandler {

    // Builds an inbox error message for the conversation and hands it to the action.
    private fun createErrorMessage(
        conversationId: String?,
        message: String?,
        errorCode: Int,
        date: Date?,
        action: (ErrorHandlingMessageWrapper) -> Unit,
        ex: Exception,
        methodName: String?
    ): ErrorHandlingMessageWrapper? {
        // The try covers both the wrapper's construction and the action callback, so an
        // InstantiationException from either is caught here; any other exception type propagates
        // to the caller.
        return try {
            // A null conversationId turns the whole chain into null, so no wrapper is built,
            // action is never invoked and the method returns null.
            conversationId?.let {
                ErrorHandlingMessageWrapper(it, message, errorCode, date).also { msg ->
                    msg.setBoxInfo(BoxInfo.INBOX)
                }
            }?.also {
                // The action runs before the wrapper is returned, so the callback has already
                // handled the message by the time the caller receives it.
                action(it)
            }
        } catch (instantiationException: InstantiationException) {
            // This log reports the message of the original ex, not of the caught
            // InstantiationException, and tags the method as handleError.
            logError(
                this,
                "JSONException Error while parsing json, errorMessage: " + ex.message + ", method: " + methodName,
                "handleError",
                "KsBaseChatErrorHandler"
            )
            // Null is returned both here and when conversationId is null, so callers using the
            // result cannot tell those two cases apart.
            null
        }
    }


    //__Message handler__________________________________________________________________________________________


    private fun handleErrorCodeException(
        ex: Exception,
        methodName: String?,
        conversationId: String?,
        date: Date?,
        action: (ErrorHandlingMessageWrapper) -> Unit
    ) {
        // This cast is unchecked here. Every caller tests `ex is ErrorCodeProvider` first, and
        // a caller without that test would get a ClassCastException.
        val resourceId: Int = (ex as ErrorCodeProvider).errorCodeHandling.resourceId
        val errorCode: Int = (ex as ErrorCodeProvider).errorCodeHandling.errorCode
        // Logging happens before any message is built, so it occurs even when conversationId is
        // null and nothing is delivered.
        logError(
            this,
            "JSONException Error while parsing json, errorMessage: " + ex.message + ", method: " + methodName,
            "handleError",
            "KsBaseChatErrorHandler"
        )
        try {
            conversationId?.let {
                // The text comes from the string resource the exception names; if
                // KsErrorCodeHandling.context is null it falls back to empty text, while the error
                // code is still kept.
                ErrorHandlingMessageWrapper(
                    it,
                    KsErrorCodeHandling.context?.getString(resourceId) ?: "",
                    errorCode, date
                ).also { msg ->
                    msg.setBoxInfo(BoxInfo.INBOX)
                }
            }?.also {
                action(it)
            }
        } catch (instantiationException: InstantiationException) {
            // This path has no return value, so callers of the ErrorCodeProvider branch cannot
            // learn whether delivery succeeded.
            logError(
                this,
                "JSONException Error while parsing json, errorMessage: " + ex.message + ", method: " + methodName,
                "handleError",
                "KsBaseChatErrorHandler"
            )
        }
    }


    fun handleMessageJsonException(
        ex: Exception,
        conversationId: String?,
        methodName: String?,
        date: Date?,
        action: (ErrorHandlingMessageWrapper) -> Unit
    ) {
        // Exceptions that carry their own code take precedence over the fixed entry for message
        // JSON element errors.
        if (ex is ErrorCodeProvider) {
            handleErrorCodeException(ex, methodName, conversationId, date, action)
        } else {
            val errorCode =
                KsErrorCodeHandling.MessageWrapper_parsing_message_json_element_has_error.errorCode
            // Example: with ex.message "bad token", the text is developerErrorMessage, a newline,
            // "Exception Message: bad token", a newline, then resourceString; a null message is
            // concatenated as the word null.
            val errorMessage =
                KsErrorCodeHandling.MessageWrapper_parsing_message_json_element_has_error.developerErrorMessage +
                        "\nException Message: " + ex.message + "\n" +
                        KsErrorCodeHandling.MessageWrapper_parsing_message_json_element_has_error.resourceString
            // The last two log arguments name the reporting method and class, and each handler
            // passes its own method tag.
            logError(
                this,
                "JSONException Error while parsing json, errorMessage: " + ex.message + ", method: " + methodName,
                "handleMessageBuildJSONException",
                "KsBaseChatErrorHandler"
            )
            // The returned wrapper is discarded here, so the result reaches the caller only
            // through action.
            createErrorMessage(conversationId, errorMessage, errorCode, date, action, ex, methodName)
        }
    }


    fun handleMessageMissingField(
        ex: Exception,
        conversationId: String?,
        methodName: String?,
        date: Date?,
        action: (ErrorHandlingMessageWrapper) -> Unit
    ) {
        if (ex is ErrorCodeProvider) {
            handleErrorCodeException(ex, methodName, conversationId, date, action)
        } else {
            // The fallback for missing message fields uses the field-missing entry, distinct from
            // the element-error entry above.
            val errorCode = KsErrorCodeHandling.MessageWrapper_parsing_message_json_field_missing.errorCode
            val errorMessage =
                KsErrorCodeHandling.MessageWrapper_parsing_message_json_field_missing.developerErrorMessage +
                        "\nException Message: " + ex.message + "\n" +
                        KsErrorCodeHandling.MessageWrapper_parsing_message_json_field_missing.resourceString
            logError(
                this,
                "JSONException Error while parsing json, errorMessage: " + ex.message + ", method: " + methodName,
                "handleMessageBuildNoSuchFieldException",
                "KsBaseChatErrorHandler"
            )
            // As in the other void handlers, delivery happens only inside createErrorMessage
            // through action.
            createErrorMessage(conversationId, errorMessage, errorCode, date, action, ex, methodName)
        }
    }

    /**
     * Of the public handlers, only this one returns the wrapper, so callers can use the built
     * message directly as well as through action.
     */
    fun handleMessageInstantiation(
        ex: Exception,
        conversationId: String?,
        methodName: String?,
        date: Date?,
        action: (ErrorHandlingMessageWrapper) -> Unit
    ): ErrorHandlingMessageWrapper? {
        return if (ex is ErrorCodeProvider) {
            handleErrorCodeException(ex, methodName, conversationId, date, action)
            // On this path the result is null even when a message was built and passed to action,
            // so a null return does not mean nothing was delivered.
            null
        } else {
            val errorCode =
                KsErrorCodeHandling.MessageWrapper_constructor_unknown_instantiation_error.errorCode
            val errorMessage =
                KsErrorCodeHandling.MessageWrapper_constructor_unknown_instantiation_error.developerErrorMessage +
                        "\nException Message: " + ex.message + "\n" +
                        KsErrorCodeHandling.MessageWrapper_constructor_unknown_instantiation_error.resourceString
            logError(
                this,
                "JSONException Error while parsing json, errorMessage: " + ex.message + ", method: " + methodName,
                "handleMessageInstantiationException",
                "KsBaseChatErrorHandler"
            )
            // Returns the wrapper from createErrorMessage, or null when conversationId is null or
            // construction threw InstantiationException.
            createErrorMessage(conversationId, errorMessage, errorCode, date, action, ex, methodName)
        }
    }

    //__Response handler__________________________________________________________________________________________


    fun handleResponseMissingField(
        ex: Exception,
        conversationId: String?,
        methodName: String?,
        date: Date?,
        action: (ErrorHandlingMessageWrapper) -> Unit
    ) {
        // Same dispatch as the message handlers; only the fallback entry and log tag change.
        if (ex is ErrorCodeProvider) {
            handleErrorCodeException(ex, methodName, conversationId, date, action)
        } else {

            // Missing response fields map to the
            // ResponseWrapper_build_response_unknown_buoild_error entry, not to a field-missing
            // entry as on the message side.
            val errorCode = KsErrorCodeHandling.ResponseWrapper_build_response_unknown_buoild_error.errorCode
            val errorMessage =
                KsErrorCodeHandling.ResponseWrapper_build_response_unknown_buoild_error.developerErrorMessage +
                        "\nException Message: " + ex.message + "\n" +
                        KsErrorCodeHandling.ResponseWrapper_build_response_unknown_buoild_error.resourceString
            logError(
                this,
                "JSONException Error while parsing json, errorMessage: " + ex.message + ", method: " + methodName,
                "handleResponseBuildNoSuchFieldException",
                "KsBaseChatErrorHandler"
            )
            createErrorMessage(conversationId, errorMessage, errorCode, date, action, ex, methodName)
        }
    }


    /**
     * The parameters here are non-null, so callers must supply a conversation, method name and
     * date, and the null check on conversationId downstream always passes.
     */
    fun handleResponseJsonException(
        ex: Exception,
        conversationId: String,
        methodName: String,
        date: Date,
        action: (ErrorHandlingMessageWrapper) -> Unit
    ) {
        if (ex is ErrorCodeProvider) {
            handleErrorCodeException(ex, methodName, conversationId, date, action)
        } else {
            // This handler shares its KsErrorCodeHandling entry with handleResponseParseError; the
            // two differ only in the method tag written to the log.
            val errorCode =
                KsErrorCodeHandling.ResponseWrapper_parsing_response_json_element_has_error.errorCode
            val errorMessage =
                KsErrorCodeHandling.ResponseWrapper_parsing_response_json_element_has_error.developerErrorMessage +
                        "\nException Message: " + ex.message + "\n" +
                        KsErrorCodeHandling.ResponseWrapper_parsing_response_json_element_has_error.resourceString
            logError(
                this,
                "JSONException Error while parsing json, errorMessage: " + ex.message + ", method: " + methodName,
                "handleResponseBuildSONException",
                "KsBaseChatErrorHandler"
            )
            createErrorMessage(conversationId, errorMessage, errorCode, date, action, ex, methodName)
        }
    }

    fun handleResponseInstantiation(
        ex: Exception,
        conversationId: String?,
        methodName: String?,
        date: Date?,
        action: (ErrorHandlingMessageWrapper) -> Unit
    ) {
        if (ex is ErrorCodeProvider) {
            handleErrorCodeException(ex, methodName, conversationId, date, action)
        } else {
            // Instantiation failures on the response side use a response-specific entry, separate
            // from the message constructor entry.
            val errorCode =
                KsErrorCodeHandling.ResponseWrapper_constructor_unknown_instantiation_error.errorCode
            // The separators here have an extra space after each newline, so this text is laid out
            // slightly differently from the other handlers' text.
            val errorMessage =
                KsErrorCodeHandling.ResponseWrapper_constructor_unknown_instantiation_error.developerErrorMessage +
                        "\n Exception Message: " + ex.message + "\n " +
                        KsErrorCodeHandling.ResponseWrapper_constructor_unknown_instantiation_error.resourceString
            logError(
                this,
                "JSONException Error while parsing json, errorMessage: " + ex.message + ", method: " + methodName,
                "handleResponseInstantiationException",
                "KsBaseChatErrorHandler"
            )
            createErrorMessage(conversationId, errorMessage, errorCode, date, action, ex, methodName)
        }
    }

    /**
     * Accepts nullable arguments, unlike handleResponseJsonException, while producing the same
     * error code and text.
     */
    fun handleResponseParseError(
        ex: Exception,
        conversationId: String?,
        methodName: String?,
        date: Date?,
        action: (ErrorHandlingMessageWrapper) -> Unit
    ) {

        // When ex is not an ErrorCodeProvider, the
        // ResponseWrapper_parsing_response_json_element_has_error entry supplies both the code and
        // the text.
        if (ex is ErrorCodeProvider) {
            handleErrorCodeException(ex, methodName, conversationId, date, action)
        } else {
            val errorCode =
                KsErrorCodeHandling.ResponseWrapper_parsing_response_json_element_has_error.errorCode
            val errorMessage =
                KsErrorCodeHandling.ResponseWrapper_parsing_response_json_element_has_error.developerErrorMessage +
                        "\nException Message: " + ex.message + "\n" +
                        KsErrorCodeHandling.ResponseWrapper_parsing_response_json_element_has_error.resourceString
            logError(
                this,
                "JSONException Error while parsing json, errorMessage: " + ex.message + ", method: " + methodName,
                "handleResponseParseJSONException",
                "KsBaseChatErrorHandler"
            )
            // If conversationId is null, the error is only logged and no inbox message reaches
            // action.
            createErrorMessage(conversationId, errorMessage, errorCode, date, action, ex, methodName)
        }
    }
}
