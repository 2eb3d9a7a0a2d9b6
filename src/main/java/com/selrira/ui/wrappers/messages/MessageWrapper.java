/*
 * Wraps raw Message objects, each an envelope with a JSON body, in typed message objects, and
 * turns them back into Message objects for sending. wrapMessage reads the body's messageType, and
 * for actions the actionType inside messageContent, then calls the matching subclass constructor,
 * which runs parseMessage on the envelope and parseMessageJson on the body. Parse failures are not
 * thrown: they become ErrorHandlingMessageWrapper placeholders carrying an error code, filed under
 * the static defaultBoxInfo that each parsed message overwrites. For sending, toJson builds the
 * body, buildMessage packs it into a Message, and sendMessage hands that to
 * ScpConversationsManager and updates loadState from its callbacks. Equality uses messageId;
 * ordering uses timestamp.
 */
package com.selrira.ui.wrappers.messages;

import static com.selrira.ui.utils.extensions.LoggerExtKt.logDebug;
import static com.selrira.ui.utils.extensions.LoggerExtKt.logError;
import static com.selrira.ui.utils.extensions.LoggerExtKt.logInfo;
import static com.selrira.ui.utils.extensions.LoggerExtKt.logTrace;

import android.text.TextUtils;

import com.selrira.ui.LoadState;
import com.selrira.ui.activity.MessageResponseListener;
import com.selrira.ui.api.ast.callbacks.ErrorTextListener;
import com.selrira.ui.chat.MessageType;
import com.selrira.ui.errorhandling.BuildMessageException;
import com.selrira.ui.errorhandling.ConversationException;
import com.selrira.ui.errorhandling.ErrorCodeProvider;
import com.selrira.ui.errorhandling.JSONErrorHandlingException;
import com.selrira.ui.errorhandling.KsErrorCodeHandling;
import com.selrira.ui.errorhandling.KsInstantiationException;
import com.selrira.ui.events.widgets.JsonHelper;
import com.selrira.ui.format.DateFormatUtil;
import com.selrira.ui.wrappers.contacts.BaseContactWrapper;
import com.selrira.ui.wrappers.service.ScpConversationsManager;
import com.selrira.wrapper.events.BoxInfo;
import com.selrira.wrapper.events.ErrorType;
import com.selrira.wrapper.events.Message;
import com.selrira.wrapper.events.MessageStatus;
import com.selrira.wrapper.events.Response;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Equality and hash use messageId only, while compareTo uses timestamp, so sorting and equality
 * rely on different keys: two different messages sent in the same millisecond compare as 0 but are
 * not equal.
 */
public abstract class MessageWrapper extends JsonHelper implements Cloneable, Comparable<MessageWrapper>, Serializable {

    /**
     * Set by parseMessage or by setMessageId when a send succeeds; the field-based constructors
     * leave it null.
     */
    protected String messageId;
    /**
     * Written to the JSON body under the key "processId"; it may be null or empty.
     */
    protected String threadId;
    /**
     * Parsed from text in the constructor or read from the body's "version" key; 0 is the unset
     * default, and toJson refuses it.
     */
    protected int version;
    protected String conversationId;
    /**
     * Null is accepted here only for ErrorHandlingMessageWrapper; buildMessage writes "Unknown" in
     * its place.
     */
    protected Date timestamp;
    protected String fromUserId;
    protected String fromEcoId;

    protected MessageStatus messageStatus;
    /**
     * contains a single text message
     */
    protected String messageText;

    /**
     * Shared by all instances and overwritten by each parseMessage call that reads a non-null box;
     * wrapMessage uses it as the box for error placeholders and falls back to INBOX before any
     * message has been parsed.
     */
    private static BoxInfo defaultBoxInfo;
    protected BoxInfo boxInfo;

    /**
     * buildMessage replaces a null list with an empty one, so after a build this is never null.
     */
    public List<Response> responses;

    private /* nullable */ LoadState loadState;

    protected MessageType messageType;

    private BaseContactWrapper bcw;

    /**
     * Written by the send callback's onError for every error type; it stays 0 until an error
     * arrives.
     */
    protected int sendMessageErrorCode;

    @SneakyThrows
    public MessageWrapper(String conversationId,
                          String messageText,
                          BoxInfo boxInfo,
                          MessageStatus messageStatus,
                          String version,
                          String fromEcoId,
                          String fromUserId,
                          Date timestamp,
                          MessageType messageType) {

        // Null is tested before TextUtils.isEmpty because isEmpty also returns true for null, and
        // the two cases need different error codes.
        if (conversationId == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_constructor_conversation_id_is_null);
        } else if (TextUtils.isEmpty(conversationId)) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_constructor_conversation_id_is_empty);
        }
        this.conversationId = conversationId;

        if (boxInfo == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_constructor_box_info_is_null);
        }
        this.boxInfo = boxInfo;

        if (messageStatus == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_constructor_message_status_is_null);
        }
        this.messageStatus = messageStatus;

        if (version == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_constructor_version_is_null);
        } else if (TextUtils.isEmpty(version)) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_constructor_version_is_empty);
        }
        // For example "3" gives version 3, while "v3" or " 3" throws NumberFormatException, which
        // is reported as version_parsing_failed.
        try {
            this.version = Integer.valueOf(version);
        } catch (NumberFormatException e) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_constructor_version_parsing_failed);
        }

        if (fromUserId == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_constructor_message_getFromUserId_is_null);
        } else if (TextUtils.isEmpty(fromUserId)) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_constructor_message_getFromUserId_is_empty);
        }
        this.fromUserId = fromUserId;

        if (fromEcoId == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_constructor_message_getFromEcoId_is_null);
        } else if (TextUtils.isEmpty(fromEcoId)) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_constructor_message_getFromEcoId_is_empty);
        }
        this.fromEcoId = fromEcoId;

        // Error placeholders may have no timestamp, since parseTimestamp returns null for
        // unreadable input. In the second test, instanceof is checked first so that toString is
        // never called on a null timestamp of an error wrapper.
        if (timestamp == null && !(this instanceof ErrorHandlingMessageWrapper)) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_constructor_message_timestamp_is_null);
        } else if (!(this instanceof ErrorHandlingMessageWrapper) && TextUtils.isEmpty(timestamp.toString())) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_constructor_message_timestamp_is_empty);
        }
        this.timestamp = timestamp;

        // The text may be empty but not null.
        if (messageText == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_constructor_message_text_is_null);
        }
        this.messageText = messageText;

        if (messageType == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_constructor_message_type_is_null);
        }
        this.messageType = messageType;

    }

    /**
     * Each requireNonNull runs before the delegated constructor, so a null here raises
     * NullPointerException naming the argument instead of a KsInstantiationException code. This
     * applies to timestamp too, so even error wrappers cannot pass a null time through this
     * overload.
     */
    public MessageWrapper(String threadId,
                          String conversationId,
                          String messageText,
                          BoxInfo boxInfo,
                          MessageStatus messageStatus,
                          String version,
                          String fromEcoId,
                          String fromUserId,
                          Date timestamp,
                          MessageType messageType) {
        this(
                Objects.requireNonNull(conversationId, "conversationId"),
                Objects.requireNonNull(messageText, "messageText"),
                Objects.requireNonNull(boxInfo, "boxInfo"),
                Objects.requireNonNull(messageStatus, "messageStatus"),
                Objects.requireNonNull(version, "version"),
                Objects.requireNonNull(fromEcoId, "fromEcoId"),
                Objects.requireNonNull(fromUserId, "fromUserId"),
                Objects.requireNonNull(timestamp, "timestamp"),
                Objects.requireNonNull(messageType, "messageType")
        );
        // A null threadId leaves the field at its default of null.
        if (threadId != null) {
            this.threadId = threadId;
        }
    }

    /**
     * Returns null, without throwing, for a null message, a null or empty timestamp, or text that
     * parseIsoDate rejects. Callers pass the result straight to the error wrapper factories.
     */
    public static Date parseTimestamp(Message message) {
        if (message == null) {
            return null;
        }

        String time = message.getTimestamp();
        if (time == null || time.isEmpty()) {
            return null;
        }
        try {
            return DateFormatUtil.parseIsoDate(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Throws JSONException for a null object, a missing "messageType" key, or an empty value, and
     * wrapMessage turns each of these into a JSON error placeholder.
     */
    private static MessageType getMessageType(JSONObject messageJson) throws JSONException {
        logTrace("getMessageType", "enter getDisplayMessageType", "getMessageType", "MessageWrapper");
        if (messageJson == null) {
            logError("getMessageType", "given messageJson is null, aborting", "getMessageType", "MessageWrapper");
            throw new JSONException("given json object is null");
        }
        if (!messageJson.has("messageType")) {
            logError("getMessageType", "couldn't find field: messageType in message json: " + messageJson.toString(), "getMessageType", "MessageWrapper");
            throw new JSONException("couldn't find field: messageType in message json: " + messageJson.toString());
        }
        final String msgType = messageJson.getString("messageType");
        if (!TextUtils.isEmpty(msgType)) {
            return MessageType.fromValue(msgType);
        } else {
            throw new JSONException("invalid json messageType specified: messageType in message json: " + messageJson.toString());
        }
    }

    /**
     * Reads the envelope first and the body second. It runs inside the constructor, so a subclass
     * override of parseMessageJson runs before that subclass's own field initializers.
     */
    private void parseFields(Message message, JSONObject jsonObject) throws JSONException {
        parseMessage(message);
        parseMessageJson(jsonObject);
    }

    @SneakyThrows
    public MessageWrapper(final Message message) throws JSONException {
        if (message == null) {
            logError(this, "message parameter must not be null", "MessageWrapper", "MessageWrapper");
            throw new InstantiationException("message parameter must not be null");
        }
        JSONObject messageJson = new JSONObject(message.getMessageJson());
        parseFields(message, messageJson);
    }

    /**
     * Never throws JSON or other checked exceptions: each such failure is returned as an
     * ErrorHandlingMessageWrapper. Unchecked exceptions still reach the caller.
     */
    public static MessageWrapper wrapMessage(final Message message, final String conversationId) {
        if (message == null) {
            logError("wrapMessage", "given message object is null, aborting", "wrapMessage", "MessageWrapper");
            // parseTimestamp(null) gives null, so this placeholder has no timestamp; the
            // constructor allows that only for ErrorHandlingMessageWrapper.
            return createUnknownErrorWrapper(conversationId, defaultBoxInfo == null ? BoxInfo.INBOX : defaultBoxInfo, parseTimestamp(message));
        }

        try {
            // The body is parsed here only to choose a subclass; the chosen constructor parses it
            // again from the Message.
            JSONObject messageJson = new JSONObject(message.getMessageJson());
            MessageType messageType = getMessageType(messageJson);

            switch (messageType) {
                case CHOICE_REQUEST:
                    return new ChoiceRequestWrapper(message);
                case CHAT_MESSAGE:
                    return new ChatMessageWrapper(message);
                case ATTACHMENT_MESSAGE:
                    return new AttachmentMessageWrapper(message);
                // Action messages need a second lookup, on messageContent.actionType. A type not
                // listed below throws JSONException and becomes a JSON error placeholder.
                case ACTION:
                    JSONObject messageContentJson = JsonHelper.getJsonObject(messageJson, "messageContent");
                    String actionTypeString = JsonHelper.getJsonString(messageContentJson, "actionType");
                    ActionMessageWrapper.ActionType actionType = ActionMessageWrapper.ActionType.fromString(actionTypeString);

                    switch (actionType) {
                        case ACTIVATION:
                            return new ActivationActionMessageWrapper(message);
                        case REACTIVATION:
                            return new ReactivationActionMessageWrapper(message);
                        case EXIT:
                            return new ExitActionMessageWrapper(message);
                        case SILENT_EXIT:
                            return new SilentExitActionMessageWrapper(message);
                        case ERROR_EXIT:
                            return new ErrorExitActionMessageWrapper(message);
                        default:
                            logError("wrapMessage", "Invalid action type: " + actionTypeString + ", skipping", "wrapMessage", "MessageWrapper");
                            throw new JSONException("Could not parse action type, invalid type: " + actionTypeString);
                    }
                case ERROR:
                    return new ErrorMessageWrapper(message);
                case INIT:
                    return new InitRequestWrapper(message);
                case SIGNATURE_REQUEST:
                    return new SignatureRequestWrapper(message);
                case TEXT_ENTRY_REQUEST:
                    return new TextEntryRequestWrapper(message);
                case PROCESS_CHAT_MESSAGE:
                    return new ProcessChatMessageWrapper(message);
                // Covers MessageType values that have no wrapper subclass.
                default:
                    throw new JSONException("Invalid message type: " + messageType);
            }

        } catch (JSONException e) {
            // The fallback id is "randomErrorId" plus the first 8 characters of a random UUID, for
            // example "randomErrorId3f2a9c1b". A real id is kept when present, so by equals the
            // placeholder matches a later correct wrapping of the same message.
            String messageId = "randomErrorId" + UUID.randomUUID().toString().substring(0, 8);
            if (!TextUtils.isEmpty(message.getMessageId())) {
                messageId = message.getMessageId();
            }
            return createJsonErrorWrapper(e, conversationId, messageId, defaultBoxInfo == null ? BoxInfo.INBOX : defaultBoxInfo, parseTimestamp(message));
        } catch (Exception e) {
            // The constructors throw their checked exceptions undeclared (@SneakyThrows).
            if (e instanceof RuntimeException) {
                // Unchecked exceptions, such as NullPointerException from requireNonNull,
                // propagate unchanged; only checked exceptions are turned into placeholders below.
                throw (RuntimeException) e;
            }
            // A missing reflective field gets the field-missing code; every other checked
            // exception gets an instantiation code.
            if (e instanceof NoSuchFieldException) {
                return createNoSuchFieldErrorWrapper(e, conversationId, defaultBoxInfo == null ? BoxInfo.INBOX : defaultBoxInfo, parseTimestamp(message));
            }
            return createInstantiationErrorWrapper(e, conversationId, defaultBoxInfo == null ? BoxInfo.INBOX : defaultBoxInfo, parseTimestamp(message));
        }
    }

    /**
     * Uses the code and user-facing resource string carried by an ErrorCodeProvider exception; any
     * other exception falls back to the generic unknown-instantiation code. No messageId is given,
     * and a null boxInfo leaves the wrapper's own box unchanged.
     */
    public static ErrorHandlingMessageWrapper createInstantiationErrorWrapper(Exception e, String conversationId, BoxInfo boxInfo, Date timestamp) {
        if (e instanceof ErrorCodeProvider) {
            ErrorCodeProvider errorCodeProvider = (ErrorCodeProvider) e;
            String errorMessage = errorCodeProvider.getErrorCodeHandling().getResourceString();
            int errorCode = errorCodeProvider.getErrorCodeHandling().getErrorCode();
            logError("createInstantiationExceptionHandlingMessageWrapper",
                    "InstantiationException happened (" + errorCodeProvider.getErrorCodeHandling().getDeveloperErrorMessage() + ")", "createInstantiationExceptionHandlingMessageWrapper", "MessageWrapper");
            ErrorHandlingMessageWrapper errorHandlingMessageWrapper = new ErrorHandlingMessageWrapper(conversationId, errorMessage, errorCode, timestamp);
            if (boxInfo != null) {
                errorHandlingMessageWrapper.setBoxInfo(boxInfo);
            }
            return errorHandlingMessageWrapper;
        }
        return createUnknownErrorWrapper(conversationId, boxInfo, timestamp);
    }

    @SneakyThrows
    public static List<MessageWrapper> wrapMessages(List<? extends Message> messages, String conversationId) {
        if (messages == null) {
            logError("wrapMessages", "messageList is null", "wrapMessages", "MessageWrapper");
            throw new ConversationException(KsErrorCodeHandling.MessageWrapper_parsing_messageList_is_null);
        }
        logDebug("wrapMessages", "wrap(" + messages.size() + ") messages", "wrapMessages", "MessageWrapper");
        List<MessageWrapper> wrapperList = new ArrayList<>();
        for (Message message : messages) {
            wrapperList.add(wrapMessage(message, conversationId));
        }
        return wrapperList;
    }

    /**
     * Always uses the single unknown-instantiation code, whatever the cause.
     */
    public static ErrorHandlingMessageWrapper createUnknownErrorWrapper(String conversationId, BoxInfo boxInfo, Date timestamp) {
        int errorCode = KsErrorCodeHandling.MessageWrapper_constructor_unknown_instantiation_error.getErrorCode();
        String developerMessage = KsErrorCodeHandling.MessageWrapper_constructor_unknown_instantiation_error.getDeveloperErrorMessage();
        String userFacingErrorMessage = KsErrorCodeHandling.MessageWrapper_constructor_unknown_instantiation_error.getResourceString();
        logError("createInstantiationExceptionHandlingMessageWrapper",
                developerMessage, "createInstantiationExceptionHandlingMessageWrapper", "MessageWrapper");
        ErrorHandlingMessageWrapper errorHandlingMessageWrapper = new ErrorHandlingMessageWrapper(conversationId, userFacingErrorMessage, errorCode, timestamp);
        if (boxInfo != null) {
            errorHandlingMessageWrapper.setBoxInfo(boxInfo);
        }
        return errorHandlingMessageWrapper;
    }

    /**
     * The only factory that keeps the message's id. For exceptions without a code provider, the
     * developer text adds e.getMessage() and is logged only at trace level, while the user sees
     * only the resource string.
     */
    public static ErrorHandlingMessageWrapper createJsonErrorWrapper(Exception e, String conversationId, String messageId, BoxInfo boxInfo, Date timestamp) {
        if (e instanceof ErrorCodeProvider) {
            ErrorCodeProvider errorCodeProvider = (ErrorCodeProvider) e;
            String errorMessage = errorCodeProvider.getErrorCodeHandling().getResourceString();
            int errorCode = errorCodeProvider.getErrorCodeHandling().getErrorCode();
            logError("createJsonErrorHandlingMessageWrapper",
                    "JSONException Error while parsing json, errorMessage(" + errorCodeProvider.getErrorCodeHandling().getDeveloperErrorMessage() + ")", "createJsonErrorHandlingMessageWrapper", "MessageWrapper");
            ErrorHandlingMessageWrapper wrapper = new ErrorHandlingMessageWrapper(conversationId, messageId, errorMessage, errorCode, timestamp);
            if (boxInfo != null) {
                wrapper.setBoxInfo(boxInfo);
            }
            return wrapper;
        }
        int errorCode = KsErrorCodeHandling.MessageWrapper_parsing_message_json_element_has_error.getErrorCode();
        String errorDeveloperText = KsErrorCodeHandling.MessageWrapper_parsing_message_json_element_has_error.getDeveloperErrorMessage() + e.getMessage();
        String errorMessage = KsErrorCodeHandling.MessageWrapper_parsing_message_json_element_has_error.getResourceString();

        logTrace("createJsonErrorHandlingMessageWrapper",
                "JSONException Error while parsing json, errorDeveloperText = " + errorDeveloperText + " , errorMessage: (" + e.getMessage() + ")", "createJsonErrorHandlingMessageWrapper", "MessageWrapper");
        ErrorHandlingMessageWrapper wrapper = new ErrorHandlingMessageWrapper(conversationId, messageId, errorMessage, errorCode, timestamp);
        if (boxInfo != null) {
            wrapper.setBoxInfo(boxInfo);
        }
        return wrapper;
    }

    /**
     * Same pattern as createInstantiationErrorWrapper, but the fallback is the field-missing code.
     */
    public static ErrorHandlingMessageWrapper createNoSuchFieldErrorWrapper(Exception e, String conversationId, BoxInfo boxInfo, Date timestamp) {
        if (e instanceof ErrorCodeProvider) {
            ErrorCodeProvider errorCodeProvider = (ErrorCodeProvider) e;
            String errorMessage = errorCodeProvider.getErrorCodeHandling().getResourceString();
            int errorCode = errorCodeProvider.getErrorCodeHandling().getErrorCode();
            logError("createNoSuchFieldErrorHandlingMessageWrapper",
                    "JSONException Error while parsing json, erroMessage: (" + errorCodeProvider.getErrorCodeHandling().getDeveloperErrorMessage() + ")", "createNoSuchFieldErrorHandlingMessageWrapper", "MessageWrapper");
            ErrorHandlingMessageWrapper errorHandlingMessageWrapper = new ErrorHandlingMessageWrapper(conversationId, errorMessage, errorCode, timestamp);
            if (boxInfo != null) {
                errorHandlingMessageWrapper.setBoxInfo(boxInfo);
            }
            return errorHandlingMessageWrapper;
        }
        return createMissingFieldErrorWrapper(conversationId, boxInfo, timestamp);
    }

    /**
     * Always uses the field-missing code; a null boxInfo keeps the wrapper's default box.
     */
    public static ErrorHandlingMessageWrapper createMissingFieldErrorWrapper(String conversationId, BoxInfo boxInfo, Date timestamp) {
        int errorCode = KsErrorCodeHandling.MessageWrapper_parsing_message_json_field_missing.getErrorCode();
        String developerMessage = KsErrorCodeHandling.MessageWrapper_parsing_message_json_field_missing.getDeveloperErrorMessage();
        String userFacingErrorMessage = KsErrorCodeHandling.MessageWrapper_parsing_message_json_field_missing.getResourceString();
        logError("createNoSuchFieldErrorHandlingMessageWrapper",
                developerMessage, "createNoSuchFieldErrorHandlingMessageWrapper", "MessageWrapper");
        ErrorHandlingMessageWrapper errorHandlingMessageWrapper = new ErrorHandlingMessageWrapper(conversationId, userFacingErrorMessage, errorCode, timestamp);
        if (boxInfo != null) {
            errorHandlingMessageWrapper.setBoxInfo(boxInfo);
        }
        return errorHandlingMessageWrapper;
    }

    public String getMessageText() {
        return messageText;
    }

    public int getSendMessageErrorCode() {
        return sendMessageErrorCode;
    }

    public String getThreadId() {
        return threadId;
    }

    /**
     * Returns null when there is no timestamp; otherwise gives the ISO form that parseMessage
     * reads back with parseIsoDate.
     */
    public String getTimestampString() {
        if (timestamp == null) {
            return null;
        }
        return DateFormatUtil.formatIsoDate(timestamp);
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Returns "0" when the version was never set.
     */
    public String getVersion() {
        return String.valueOf(version);
    }

    @SneakyThrows
    public boolean parseMessageJson(JSONObject messageJson) throws JSONException {
        if (messageJson == null) {
            throw new JSONErrorHandlingException(KsErrorCodeHandling.MessageWrapper_parsing_message_json_is_null);
        }
        version = JsonHelper.getJsonInteger(messageJson, "version");
        messageType = MessageType.fromValue(JsonHelper.getJsonString(messageJson, "messageType"));
        return true;
    }

    /**
     * Copies the envelope fields from the Message and checks them in the same order as the
     * field-based constructor. Each failure throws KsInstantiationException with a parsing code,
     * and wrapMessage converts it into a placeholder.
     */
    @SneakyThrows
    @SuppressWarnings("UnusedReturnValue")
    boolean parseMessage(Message message) {
        if (message == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_parsing_Message_is_null);
        }
        this.boxInfo = message.getBoxInfo();
        if (boxInfo == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_parsing_box_info_is_null);
        }
        // Runs only after the null check, so the shared fallback always holds the box of the most
        // recent message that had one. Error placeholders created later go to that box.
        defaultBoxInfo = message.getBoxInfo();

        this.conversationId = message.getConversationId();
        if (this.conversationId == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_parsing_conversation_id_is_null);
        }
        if (conversationId.isEmpty()) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_parsing_conversation_id_is_empty);
        }
        // threadId is optional: a null or empty value is only logged at trace level and then
        // stored as it is.
        String currentProcessId = message.getThreadId();
        if (currentProcessId == null) {
            logTrace(this, "failed to parse threadId, was null", "parseMessage", "MessageParser");
        }
        if (currentProcessId != null && currentProcessId.isEmpty()) {
            logTrace(this, "failed to parse threadId, was Empty", "parseMessage", "MessageParser");
        }
        this.threadId = currentProcessId;

        this.messageId = message.getMessageId();
        if (messageId == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_parsing_message_id_is_null);
        }
        if (messageId.isEmpty()) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_parsing_message_id_is_empty);
        }

        this.messageStatus = message.getMessageStatus();
        if (messageStatus == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_parsing_message_status_is_null);
        }

        this.fromUserId = message.getFromUserId();
        if (fromUserId == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_parsing_message_getFromUserId_is_null);
        }
        if (fromUserId.isEmpty()) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_parsing_message_getFromUserId_is_empty);
        }
        this.fromEcoId = message.getFromEcoId();
        if (fromEcoId == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_parsing_message_getFromEcoId_is_null);
        }
        if (fromEcoId.isEmpty()) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_parsing_message_getFromEcoId_is_empty);
        }

        String timestamp = message.getTimestamp();
        if (timestamp == null) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_parsing_message_timestamp_is_null);
        } else if (timestamp.isEmpty()) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_parsing_message_timestamp_is_empty);
        }
        // The timestamp must be text that parseIsoDate accepts; otherwise the code is
        // timestamp_is_wrong.
        try {
            this.timestamp = DateFormatUtil.parseIsoDate(timestamp);
        } catch (ParseException e) {
            throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_parsing_message_timestamp_is_wrong);
        }

        // messageText is not checked for null or empty here
        return true;
    }

    /**
     * A message whose last state was UploadSuccess or SENTFAILED is reset to NOT_SENT before
     * building, so a resend carries that status. The outcome arrives through the callback, and the
     * listener may be null.
     */
    public void sendMessage(final MessageResponseListener listener) {
        logDebug(this, "Sending the message", "sendMessage", "MessageWrapper");
        if (getLoadState() == LoadState.UploadSuccess || getLoadState() == LoadState.SENTFAILED) {
            setMessageStatus(MessageStatus.NOT_SENT);
        }
        // The Message is built before the manager call, so any BuildMessageException from toJson
        // stops the send before anything is handed over.
        final Message buildMessage = buildMessage();
        logDebug(this, "Trying to send the message with id " + messageId + ", parser.buildMessage = " + buildMessage().toString(), "sendMessage", "MessageWrapper");
        ScpConversationsManager.getManager().sendMessageSendEvent(buildMessage, new ErrorTextListener() {
            @Override
            public void onErrorText(String messageId) {

                logDebug(this, "received message result event with id (" + messageId + ")", "call", "MessageWrapper");
                // A non-empty id counts as success and replaces this wrapper's messageId; an empty
                // or null id marks the send as failed.
                if (!TextUtils.isEmpty(messageId)) {
                    //success
                    setMessageId(messageId);
                    setLoadState(LoadState.SendSuccessful);
                    if (listener != null) listener.onMessage(MessageWrapper.this);
                } else {
                    //failure
                    logDebug(this, "Sending message failed", "call", "MessageWrapper");
                    setLoadState(LoadState.SENTFAILED);
                    if (listener != null) listener.onMessage(MessageWrapper.this);
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorText, int sendMessageErrorCode) {

                // The code is recorded for every error type, but only COULD_NOT_SEND_MESSAGE
                // changes loadState and notifies the listener.
                MessageWrapper.this.sendMessageErrorCode = sendMessageErrorCode;
                if (errorType == ErrorType.COULD_NOT_SEND_MESSAGE) {
                    //failure
                    logDebug(this, "Sending message failed", "onFailure", "MessageWrapper");
                    setLoadState(LoadState.SENTFAILED);
                    if (listener != null) listener.onMessage(MessageWrapper.this);
                }
            }
        });
    }

    public void setBoxInfo(BoxInfo boxInfo) {
        this.boxInfo = boxInfo;
    }

    /**
     * Final, so all serialization goes through toJson, which subclasses can override.
     */
    public final String toJsonString() {
        return toJson().toString();
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Writes the base keys "processId", "version" and "messageType". A wrapper built with version
     * "0" passes the constructor but throws BuildMessageException here. When threadId is null,
     * org.json's put leaves "processId" out.
     */
    @SneakyThrows
    public JSONObject toJson() {
        JSONObject root = new JSONObject();
        if (version == 0) {
            throw new BuildMessageException(KsErrorCodeHandling.MessageWrapper_build_message_version_zero);
        }
        if (messageType == null) {
            throw new BuildMessageException(KsErrorCodeHandling.MessageWrapper_build_message_message_type_is_null);
        }
        root.put("processId", threadId);
        root.put("version", version);
        root.put("messageType", messageType.getType());
        return root;
    }

    public void setLoadState(LoadState loadState) {
        this.loadState = loadState;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageStatus(MessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    @SneakyThrows
    @Override
    protected final Object clone() {
        return super.clone();
    }

    public void setThreadId(String processId) {
        this.threadId = processId;
    }

    /**
     * The body is serialized first, so a BuildMessageException is thrown before responses is
     * created. A null timestamp is sent as the text "Unknown".
     */
    public Message buildMessage() {
        String messageJson = toJsonString();
        if (responses == null) {
            responses = new ArrayList<>();
            logInfo(this, "response list was null, creating empty list", "buildMessage", "MessageParser");
        }

        return new Message(conversationId, messageId, messageJson, fromEcoId, fromUserId, timestamp != null ? DateFormatUtil.formatIsoDate(timestamp) : "Unknown", boxInfo, messageStatus, responses, threadId, "");
    }

    /**
     * The base class accepts every message.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * TextUtils.equals handles nulls, so two wrappers that both have a null messageId are equal.
     */
    @Override
    public boolean equals(Object other) {
        return (other != null) && (other instanceof MessageWrapper)
                && (TextUtils.equals(((MessageWrapper) other).getMessageId(), getMessageId()));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id hashes to 17 * 31 = 527, and otherwise the id's hash
        // is added to 527.
        int result = 17;
        result = 31 * result + (messageId == null ? 0 : messageId.hashCode());
        return result;
    }

    @Override
    public int compareTo(MessageWrapper another) {
        // Compares epoch milliseconds, so both wrappers need a non-null timestamp; an error
        // placeholder without one makes getTime throw.
        if (getTimestamp().getTime() < another.getTimestamp().getTime()) {
            return -1;
        } else if (getTimestamp().getTime() == another.getTimestamp().getTime()) {
            return 0;
        } else {
            return 1;
        }
    }

    public BoxInfo getBoxInfo() {
        return boxInfo;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getFromEcoId() {
        return fromEcoId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public LoadState getLoadState() {
        return loadState;
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        String newLine = System.lineSeparator();

        result.append(this.getClass().getName());
        result.append(" Object {");
        result.append(newLine);

        //collect fields declared in this class and its superclasses up to MessageWrapper
        Field[] fields = this.getClass().getDeclaredFields();
        List<Field> fieldList = new ArrayList<>();
        fieldList.addAll(Arrays.asList(fields));
        Class superClass = this.getClass();
        // Stops after adding MessageWrapper's fields. Because MessageWrapper is abstract, the
        // runtime class is always a subclass, so the walk reaches MessageWrapper.
        do {
            superClass = superClass.getSuperclass();
            fields = superClass.getDeclaredFields();
            fieldList.addAll(Arrays.asList(fields));
        } while (superClass != MessageWrapper.class);
        //print field names paired with their values
        for (Field field : fieldList) {
            // Makes private fields such as loadState readable through reflection.
            field.setAccessible(true);
            // Static fields are skipped, so the shared defaultBoxInfo is not printed for each
            // instance.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            result.append("  ");
            try {
                result.append(field.getName());
                result.append(": ");
                //requires access to private field:
                result.append(field.get(this));
            } catch (IllegalAccessException ex) {
                logDebug(this, "Could not log field: " + field.getName(), "toString", "MessageWrapper");
            }
            result.append(newLine);
        }
        result.append("}");

        return result.toString();
    }

    public MessageStatus getMessageStatus() {
        return messageStatus;
    }
}
