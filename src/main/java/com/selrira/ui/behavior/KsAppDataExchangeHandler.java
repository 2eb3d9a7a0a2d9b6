/*
 * Turns a JSON payload string into a ParseResult whose resultType tells the caller what to do.
 * parsePayload returns NotParseable for null or malformed JSON, then requires the action, userId
 * and ecoId fields, then branches on the action: showConversation, or showConversationAndSendText,
 * which also needs messageText. Missing fields or any other action yield UnknownPayload, and
 * ParseResult fields not set for a case stay null.
 */
package com.selrira.ui.behavior;

import com.selrira.ui.utils.extensions.LoggerExtKt;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Parses AppDataExchange payloads and returns the corresponding {@link ParseResult}.
 */
public class KsAppDataExchangeHandler {

    public final ParseResult parsePayload(String blob) {

        // Null input returns NotParseable without reaching the JSON parser.
        if (blob == null) return new ParseResult(ParsePayloadResultType.NotParseable);

        // parse the payload for the expected fields
        try {
            final JSONObject jsonObject = new JSONObject(blob);
            // Check for the mandatory payload fields
            if(!jsonObject.has("action") || !jsonObject.has("userId") || !jsonObject.has("ecoId")) return new ParseResult(ParsePayloadResultType.UnknownPayload);
            // actions are compared case-insensitively
            final String action = jsonObject.getString("action");
            // The userId value is stored as ParseResult.userId.
            final String receiver = jsonObject.getString("userId");
            final String ecoId = jsonObject.getString("ecoId");

            if (action.equalsIgnoreCase("showConversation")) return new ParseResult(ParsePayloadResultType.ShowConversation, action, receiver, ecoId);
            // additional case: the payload also carries a message text
            if (action.equalsIgnoreCase("showConversationAndSendText")) {
                // Example: an action of "SHOWCONVERSATIONANDSENDTEXT" with userId and ecoId but no
                // messageText yields UnknownPayload, not a partial result.
                if (!jsonObject.has("messageText")) return new ParseResult(ParsePayloadResultType.UnknownPayload);
                final String messageText = jsonObject.getString("messageText");
                return new ParseResult(ParsePayloadResultType.ShowConversationAndSendText, action, receiver, ecoId, messageText);
            }

            // Valid JSON with all mandatory fields but an unrecognised action, such as "openChat",
            // lands here.
            return new ParseResult(ParsePayloadResultType.UnknownPayload);

        } catch (final JSONException e) {
            // Parse errors are logged and turned into NotParseable, so the exception never reaches
            // the caller.
            LoggerExtKt.logError(this, "json parsing error: " + e.getMessage(), "handleSelriraAppDataExchangePayload", "KsAppDataExchangeHandler");
            return new ParseResult(ParsePayloadResultType.NotParseable);
        }
    }

    /**
     * NotParseable means null or invalid JSON; UnknownPayload means valid JSON with a missing
     * field or an unrecognised action.
     */
    public enum ParsePayloadResultType {
        ShowConversation,
        ShowConversationAndSendText,
        NotParseable,
        UnknownPayload
    }

    /**
     * Public mutable holder whose filled fields depend on resultType: only
     * ShowConversationAndSendText sets messageText, and NotParseable or UnknownPayload leave all
     * three strings null.
     */
    public static class ParseResult {
        public ParsePayloadResultType resultType;
        public String userId;
        public String ecoId;
        public String messageText;

        public ParseResult(ParsePayloadResultType thaResultType) {
            resultType = thaResultType;
            userId = null;
            ecoId = null;
            messageText = null;
        }
        public ParseResult(ParsePayloadResultType thaResultType, String action, String receiver, String eco) {
            resultType = thaResultType;
            userId = receiver;
            ecoId = eco;
            messageText = null;
        }
        public ParseResult(ParsePayloadResultType thaResultType, String action, String receiver, String eco, String aMessage) {
            resultType = thaResultType;
            userId = receiver;
            ecoId = eco;
            messageText = aMessage;
        }
    }
}
