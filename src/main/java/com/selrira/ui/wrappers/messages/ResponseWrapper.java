/*
 * Wraps a backend Response for a chat reply: the fixed fields come from the Response object, and
 * the version and message type come from the JSON string it carries. wrapResponse reads
 * messageType from that JSON and picks a subclass, whose construction runs the Response
 * constructor here. That constructor calls parseProto for ids and timestamp, then the protected
 * parseJson hook. For sending, buildProto validates the fields and serialises the JSON through the
 * protected buildJsonObject hook. sendResponse posts that Response through the event stack and,
 * when the result arrives, updates responseId, messageStatus and loadState before notifying the
 * listener.
 */
package com.selrira.ui.wrappers.messages;

import android.text.TextUtils;

import com.selrira.ui.LoadState;
import com.selrira.ui.activity.MessageResponseListener;
import com.selrira.ui.chat.MessageType;
import com.selrira.ui.errorhandling.BuildMessageException;
import com.selrira.ui.errorhandling.KsErrorCodeHandling;
import com.selrira.ui.errorhandling.KsInstantiationException;
import com.selrira.ui.events.KsEventHandlerStack;
import com.selrira.ui.events.widgets.JsonHelper;
import com.selrira.ui.format.DateFormatUtil;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.wrapper.EventResultHandler;
import com.selrira.wrapper.events.ErrorType;
import com.selrira.wrapper.events.EventFrameworkEvent;
import com.selrira.wrapper.events.MessageStatus;
import com.selrira.wrapper.events.Response;
import com.selrira.wrapper.events.SendResponseEvent;
import com.selrira.wrapper.events.SendResponseResultEvent;
import com.selrira.wrapper.events.WarningEvent;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base wrapper for a user's reply to a request message; equality and hashing use the request's
 * message id only, and ordering uses the timestamp.
 */
public class ResponseWrapper extends JsonHelper implements MessageActionListener, Cloneable, Comparable<ResponseWrapper>, Serializable {

    protected String conversationId;
    /**
     * Id of the message this reply answers; the identity key for equals and hashCode.
     */
    private String messageIdOfRequest;
    protected String fromEcoId;
    protected String fromUserId;
    protected String responseId;
    protected String threadId;
    /**
     * Ordering key for compareTo; parseProto and the field constructor both require it to be
     * non-null.
     */
    protected Date timestamp;
    protected MessageType messageType;
    /**
     * Starts as NOT_SENT and becomes SENT only when sendResponse gets a non-empty server response
     * id.
     */
    protected MessageStatus messageStatus = MessageStatus.NOT_SENT;
    /**
     * Stored and returned as the same array reference by the setter and getter.
     */
    private byte[] mAttachmentData;
    public LoadState loadState;
    /**
     * Assigned only after parseJson succeeds in the Response constructor.
     */
    private Response originalResponse;
    private String responseJson;
    /**
     * Must be non-zero by the time buildJsonObject runs, or building the JSON throws.
     */
    protected int version;

    @SneakyThrows
    public ResponseWrapper(Response response) throws JSONException {
        super();
        if (response != null) {
            // Ids and timestamp are filled first, so the error message below can already include
            // responseId.
            parseProto(response);
            // A malformed JSON string makes the JSONObject constructor throw a JSONException here.
            JSONObject responseJsonObject = new JSONObject(response.getResponseJson());
            // In this class parseJson returns false only for a null object; it returns true or
            // throws for any other input.
            if (parseJson(responseJsonObject)) {
                originalResponse = response;
                LoggerExtKt.logDebug(this, "Successfully parsed response: " + this.toString(), "ResponseWrapper", "ResponseWrapper");
            } else {
                throw new JSONException("Could not parse response's json (messageId=" + responseId + ")");
            }
        } else {
            String message = "response parameter must not be null";
            LoggerExtKt.logError(this, message, "ResponseWrapper", "ResponseWrapper");
            throw new KsInstantiationException(KsErrorCodeHandling.ResponseWrapper_parsing_response_is_null);
        }
    }

    /**
     * Builds a reply created locally rather than received; responseId and threadId stay unset, and
     * messageStatus keeps its NOT_SENT default.
     */
    public ResponseWrapper(final String conversationId, final String messageId,
                           final String fromEcoId, final String fromUserId,
                           final Date timestamp, final int version, final MessageType messageType) throws InstantiationException {
        // conversationId is only checked for null here; an empty value is accepted now but
        // rejected later by buildProto.
        if (conversationId != null) {
            this.conversationId = conversationId;
        } else {
            throw new InstantiationException("conversationId must not be null");
        }
        if (messageId != null) {
            this.messageIdOfRequest = messageId;
        } else {
            throw new InstantiationException("messageId must not be null");
        }
        // The null case was rejected just above, so this check only catches the empty string.
        if (!TextUtils.isEmpty(messageId)) {
            this.messageIdOfRequest = messageId;
        } else {
            throw new InstantiationException("messageId must not be empty");
        }
        if (fromEcoId != null) {
            this.fromEcoId = fromEcoId;
        } else {
            throw new InstantiationException("fromEcoId must not be null");
        }
        if (fromUserId != null) {
            this.fromUserId = fromUserId;
        } else {
            throw new InstantiationException("fromUserId must not be null");
        }
        if (timestamp != null) {
            this.timestamp = timestamp;
        } else {
            throw new InstantiationException("timestamp must not be null");
        }
        // Not validated here; a zero version is accepted but makes buildJsonObject throw when the
        // reply is sent.
        this.version = version;
        if (messageType != null) {
            this.messageType = messageType;
        } else {
            throw new InstantiationException("messageType must not be null");
        }
    }

    /**
     * wraps a backend response in the sub class of {@link ResponseWrapper} matching its message type
     */
    @SneakyThrows
    public static ResponseWrapper wrapResponse(Response response) throws JSONException {
        // The JSON is parsed here only to read messageType; the chosen subclass constructor parses
        // the same string again.
        if (response != null) {
            final JSONObject responseJson = new JSONObject(response.getResponseJson());
            MessageType messageType = getMessageType(responseJson);
            // CHOICE_RESPONSE maps to ChoiceResponseWrapper, both text and password entry map to
            // TextEntryResponseWrapper, SIGNATURE_RESPONSE maps to SignatureResponseWrapper, and
            // any other type throws.
            switch (messageType) {
                case CHOICE_RESPONSE: {
                    return new ChoiceResponseWrapper(response);
                }
                case TEXT_ENTRY_RESPONSE:
                case PASSWORD_ENTRY_RESPONSE: {
                    return new TextEntryResponseWrapper(response);
                }
                case SIGNATURE_RESPONSE: {
                    return new SignatureResponseWrapper(response);
                }
                default: {
                    throw new JSONException("Invalid message type: " + messageType);
                }
            }
        } else {
            final String error = "message parameter must not be null";
            LoggerExtKt.logError("wrapResponse", error, "wrapResponse", "ResponseWrapper");
            // InstantiationException is checked and not declared; @SneakyThrows lets it escape to
            // the caller.
            throw new InstantiationException(error);
        }
    }

    /**
     * converts a list of backend responses into instances of sub classes of type
     * {@link ResponseWrapper}
     *
     * @return a list of {@link ResponseWrapper} objects parsed of the given backend responses
     * @throws JSONException if a response could not be parsed
     */
    @SneakyThrows
    public static List<ResponseWrapper> wrapResponses(List<Response> responses) throws JSONException {
        // An empty input list yields an empty result. The first response that fails to wrap aborts
        // the whole call, so no partial list is ever returned.
        final List<ResponseWrapper> wrappedResponses = new ArrayList<ResponseWrapper>();
        if (responses != null) {
            LoggerExtKt.logTrace("wrapResponses", "received " + responses.size() + " new responses", "wrapResponses", "ResponseWrapper");
            for (Response response : responses) {
                ResponseWrapper wrappedResponse = wrapResponse(response);
                wrappedResponses.add(wrappedResponse);
            }

        } else {
            throw new KsInstantiationException(KsErrorCodeHandling.ResponseWrapper_parsing_response_list_is_null);
        }
        return wrappedResponses;
    }

    /**
     * Builds a fresh JSONObject on each call; buildProto calls it twice, once for logging and once
     * for the Response.
     */
    private String toJsonString() throws BuildMessageException, NoSuchFieldException, JSONException {
        return buildJsonObject().toString();
    }

    /**
     * Lenient timestamp reader. It returns null for a null response, a null or empty string, or an
     * unparsable date, whereas parseProto throws in each of those cases.
     */
    public static Date parseTimestamp(Response response) {
        Date timestamp = null;
        if (response != null) {
            String timestampString = response.getTimestamp();
            if ((timestampString != null) && !timestampString.isEmpty()) {
                try {
                    timestamp = DateFormatUtil.parseIsoDate(timestampString);
                } catch (ParseException e) {
                    timestamp = null;
                }
            }
        }
        return timestamp;
    }

    /**
     * Fails with a JSONException in three cases: a null object, a missing messageType key, or an
     * empty messageType value.
     */
    private static MessageType getMessageType(JSONObject messageJson) throws JSONException {
        final String inString = "getMessageType";
        LoggerExtKt.logDebug(inString, "enter getDisplayMessageType", inString, "ResponseWrapper");
        if (messageJson != null) {
            if (messageJson.has("messageType")) {
                final String type = messageJson.getString("messageType");
                if (!TextUtils.isEmpty(type)) {
                    return MessageType.fromValue(type);
                } else {
                    final String error = "invalid json messageType specified: messageType in message json: "
                            + messageJson.toString();
                    throw new JSONException(error);
                }
            } else {
                final String error = "couldn't find field: messageType in message json: " + messageJson.toString();
                LoggerExtKt.logError(inString, error, inString, "ResponseWrapper");
                throw new JSONException(error);
            }
        } else {
            LoggerExtKt.logError(inString, "given messageJson is null, aborting", inString, "ResponseWrapper");
            throw new JSONException("given json object is null");
        }
    }

    public MessageStatus getMessageStatus() {
        return messageStatus;
    }

    public String getMessageIdOfRequest() {
        return messageIdOfRequest;
    }

    /**
     * Returns the same value as getMessageIdOfRequest.
     */
    public String getRequestId() {
        return messageIdOfRequest;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromEcoId() {
        return fromEcoId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public byte[] getAttachmentData() {
        return mAttachmentData;
    }

    public LoadState getLoadState() {
        return loadState;
    }

    /**
     * generate response object
     *
     * @return response object
     */
    @SneakyThrows
    public Response buildProto() {

        // Checks each required field in order and throws on the first one that is null or empty.
        // timestamp and messageStatus are checked for null only, while responseId and threadId are
        // not required, so a locally built reply with no server id can still be sent.
        LoggerExtKt.logTrace(this, "Called", "buildProto", "ResponseParser");

        Response response = null;

        if (conversationId == null) {
            throw new BuildMessageException(KsErrorCodeHandling.ResponseWrapper_build_response_conversation_id_is_null);
        }
        if (conversationId.isEmpty()) {
            throw new BuildMessageException(KsErrorCodeHandling.ResponseWrapper_build_response_conversation_id_is_empty);
        }

        if (messageIdOfRequest == null) {
            throw new BuildMessageException(KsErrorCodeHandling.ResponseWrapper_build_response_message_id_of_request_is_null);
        }
        if (messageIdOfRequest.isEmpty()) {
            throw new BuildMessageException(KsErrorCodeHandling.ResponseWrapper_build_response_message_id_of_request_is_empty);
        }

        if (fromUserId == null) {
            throw new BuildMessageException(KsErrorCodeHandling.ResponseWrapper_build_response_getFromUserId_is_null);
        }
        if (fromUserId.isEmpty()) {
            throw new BuildMessageException(KsErrorCodeHandling.ResponseWrapper_build_response_getFromUserId_is_empty);
        }

        if (fromEcoId == null) {
            throw new BuildMessageException(KsErrorCodeHandling.ResponseWrapper_build_response_getFromEcoId_is_null);
        }
        if (fromEcoId.isEmpty()) {
            throw new BuildMessageException(KsErrorCodeHandling.ResponseWrapper_build_response_getFromEcoId_is_empty);
        }

        if (timestamp == null) {
            throw new BuildMessageException(KsErrorCodeHandling.ResponseWrapper_build_response_timestamp_is_null);
        }
        if (messageStatus == null) {
            throw new BuildMessageException(KsErrorCodeHandling.ResponseWrapper_build_response_status_is_null);
        }
        if (threadId != null) {
            LoggerExtKt.logTrace(this, "threadId was null or empty: (" + threadId + "),", "buildProto", "ResponseParser");
        }

        // toJsonString runs buildJsonObject, so a zero version or a null messageType throws here,
        // before any Response is created.
        LoggerExtKt.logDebug(this, "build responseJSON (" + toJsonString() + ")", "buildProto", "ResponseParser");

        // The timestamp is sent as an ISO string through DateFormatUtil, the same format that
        // parseProto reads back. The last argument is always an empty string.
        response = new Response(this.conversationId,
                this.messageIdOfRequest, responseId,
                toJsonString(),
                this.fromEcoId, this.fromUserId,
                DateFormatUtil.formatIsoDate(this.timestamp), threadId, "");

        return response;
    }

    /**
     * checks the given message object for all required fields and for parameters
     */
    @SneakyThrows
    public boolean parseProto(Response protoResponse) {
        // Returns true or throws; it never returns false. A missing threadId is only logged,
        // conversationId is checked for null only, and messageIdOfRequest is copied without any
        // check.
        if (protoResponse != null) {
            threadId = protoResponse.getThreadId();
            if ((threadId == null) || threadId.isEmpty()) {
                LoggerExtKt.logError(this, "threadId was null or empty: (" + threadId + ")", "parseProto", "ResponseParser");
            }
            conversationId = protoResponse.getConversationId();
            if (conversationId == null) {
                throw new KsInstantiationException(KsErrorCodeHandling.ResponseWrapper_parsing_conversation_id_is_null);
            }
            messageIdOfRequest = protoResponse.getMessageIdOfRequest();
            fromUserId = protoResponse.getFromUserId();
            if (fromUserId == null) {
                throw new KsInstantiationException(KsErrorCodeHandling.ResponseWrapper_parsing_message_getFromUserId_is_null);
            }
            if (fromUserId.isEmpty()) {
                throw new KsInstantiationException(KsErrorCodeHandling.ResponseWrapper_parsing_message_getFromUserId_is_empty);
            }
            fromEcoId = protoResponse.getFromEcoId();
            if (fromEcoId == null) {
                throw new KsInstantiationException(KsErrorCodeHandling.ResponseWrapper_parsing_message_getFromEcoId_is_null);
            }
            if (fromEcoId.isEmpty()) {
                throw new KsInstantiationException(KsErrorCodeHandling.ResponseWrapper_parsing_message_getFromEcoId_is_empty);
            }
            responseId = protoResponse.getResponseId();
            if (responseId == null) {
                throw new KsInstantiationException(KsErrorCodeHandling.ResponseWrapper_parsing_response_id_is_null);
            }
            if (responseId.isEmpty()) {
                throw new KsInstantiationException(KsErrorCodeHandling.ResponseWrapper_parsing_response_id_is_empty);
            }
            // A null, empty or unparsable timestamp each throws with its own error code.
            String timestampString = protoResponse.getTimestamp();
            if (timestampString != null) {
                if (timestampString.isEmpty()) {
                    throw new KsInstantiationException(KsErrorCodeHandling.ResponseWrapper_parsing_response_timestamp_is_empty);

                }
                try {
                    timestamp = DateFormatUtil.parseIsoDate(timestampString);
                } catch (ParseException e) {
                    throw new KsInstantiationException(KsErrorCodeHandling.ResponseWrapper_parsing_response_timestamp_is_wrong);

                }
            } else {
                throw new KsInstantiationException(KsErrorCodeHandling.ResponseWrapper_parsing_response_timestamp_is_null);

            }
        } else {
            LoggerExtKt.logError(this, "response parameter must not be null", "parseProto", "ResponseParser");
            throw new KsInstantiationException(KsErrorCodeHandling.ResponseWrapper_parsing_response_is_null);
        }
        return true;
    }

    public void sendResponse(final MessageResponseListener mrListener) {
        LoggerExtKt.logDebug(this, "Called", "sendResponse", "ResponseWrapper");

        // buildProto runs synchronously, so invalid fields throw here before any event is sent.
        SendResponseEvent e = new SendResponseEvent(buildProto());

        // The handler runs later, when the event framework delivers the result. Inside it, this is
        // the handler itself (used for logging), while ResponseWrapper.this is the wrapper passed
        // to the listener.
        KsEventHandlerStack.getInstance().sendEvent(e).then(new EventResultHandler() {
            @Override
            public void handle(final EventFrameworkEvent result) {
                if (result instanceof SendResponseResultEvent) {
                    LoggerExtKt.logDebug(this, "received event result (" + result + ")", "handle", "ResponseWrapper");
                    SendResponseResultEvent rre = (SendResponseResultEvent) result;
                    String serverResponseId = rre.getResponseId();
                    if (serverResponseId != null && !serverResponseId.isEmpty()) {
                        // The server-assigned id replaces any local responseId, and only then are
                        // the status and load state set to success.
                        setResponseId(serverResponseId);
                        setMessageStatus(MessageStatus.SENT);
                        setLoadState(LoadState.SendSuccessful);

                    } else {
                        LoggerExtKt.logDebug(this, "Sending response failed", "handle", "ResponseWrapper");
                        // On failure only loadState changes; messageStatus keeps its previous
                        // value.
                        setLoadState(LoadState.SENTFAILED);
                    }
                    if (mrListener != null) {
                        mrListener.onResponse(ResponseWrapper.this);
                    }
                } else if (result instanceof WarningEvent) {
                    WarningEvent we = (WarningEvent) result;
                    // Warnings of any other error type are ignored, and the listener is not called
                    // for them.
                    if (we.getErrorType() == ErrorType.COULD_NOT_SEND_MESSAGE) {
                        LoggerExtKt.logDebug(this, "Sending response failed COULD_NOT_SEND_MESSAGE", "handle", "ResponseWrapper");

                        setLoadState(LoadState.SENTFAILED);
                        if (mrListener != null) {
                            mrListener.onResponse(ResponseWrapper.this);
                        }
                    }
                } else {
                    // For any other result type the failure is only logged; the listener is not
                    // notified and loadState is left unchanged.
                    LoggerExtKt.logError(this, "Result event is not SendResponseResultEvent: " + result, "handle", "ResponseWrapper");
                }
            }
        });
    }

    /**
     * Base JSON holds just two keys. For example, version 2 with a choice type gives
     * {"version":2,"messageType":...}, where messageType is the value from getType. The method is
     * protected so subclasses can add their own fields.
     */
    protected JSONObject buildJsonObject() throws BuildMessageException, NoSuchFieldException, JSONException {
        JSONObject jsonObject = new JSONObject();
        if (version != 0) {
            jsonObject.put("version", version);
        } else {
            throw new BuildMessageException(KsErrorCodeHandling.ResponseWrapper_build_response_version_zero);
        }
        if (messageType != null) {
            jsonObject.put("messageType", messageType.getType());
        } else {
           throw new BuildMessageException(KsErrorCodeHandling.ResponseWrapper_build_response_response_type_is_null);
        }
        return jsonObject;
    }

    /**
     * Reads version and messageType through JsonHelper and returns false only when the object is
     * null.
     */
    protected boolean parseJson(JSONObject scanAcceptMessageJson) throws JSONException {
        if (scanAcceptMessageJson != null) {
            version = JsonHelper.getJsonInteger(scanAcceptMessageJson, "version");
            messageType = MessageType.fromValue(JsonHelper.getJsonString(scanAcceptMessageJson, "messageType"));
        } else {
            LoggerExtKt.logError(this, "given jsonObject is null", "parseJson", "ResponseWrapper");
            return false;
        }
        return true;
    }

    public void setLoadState(LoadState loadState) {
        this.loadState = loadState;
    }

    public void setAttachmentData(byte[] mAttachmentData) {
        this.mAttachmentData = mAttachmentData;
    }

    public void setMessageStatus(MessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    /* OVERRIDDEN METHODS ARE HERE */
    @Override
    public boolean equals(Object another) {
        // Only messageIdOfRequest is compared, so two wrappers for the same request are equal even
        // if their other fields differ. TextUtils.equals treats two null ids as equal.
        boolean isEqual = false;
        if ((another != null) && (another instanceof ResponseWrapper)) {
            ResponseWrapper anotherResponse = (ResponseWrapper) another;
            isEqual = TextUtils.equals(anotherResponse.getMessageIdOfRequest(), this.getMessageIdOfRequest());
        }
        return isEqual;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("conversationId = ").append(conversationId).append(", ")
                .append("messageIdOfRequest = ").append(messageIdOfRequest).append(", ")
                .append("responseId = ").append(responseId).append(", ")
                .append("fromEcoId = ").append(fromEcoId).append(", ")
                .append("fromUserId = ").append(fromUserId).append(", ")
                .append("timestamp = ").append(timestamp).append(", ")
                .append("messageType = ").append(messageType).append(", ")
                .append("messageStatus = ").append(messageStatus).append(", ")
                .append("loadState = ").append(loadState).append(", ")
                .append("version = ").append(version);
        return sb.toString();
    }

    @Override
    public int compareTo(final ResponseWrapper another) {
        // Sorts in ascending timestamp order, independent of equals, so wrappers that are equal by
        // request id can still compare as non-zero.
        return getTimestamp().compareTo(another.getTimestamp());
    }

    @Override
    public int hashCode() {
        // With a null id the result is 17 * 31 = 527; otherwise the id's hashCode is added to 527.
        // This keeps the hash consistent with equals, which also uses only the id.
        final int prime = 17;
        int result = 31;

        result = prime * result + ((this.messageIdOfRequest == null) ? 0 : messageIdOfRequest.hashCode());

        return result;
    }

    /**
     * No action is taken at this level.
     */
    @Override public void onMessageAction(MessageResponseListener listener) {}

}
