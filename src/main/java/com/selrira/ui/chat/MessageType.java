/*
 * Maps the message type strings used on the wire to enum constants and back. A static lookup table
 * built from values() serves fromValue, and toString returns the wire string.
 */
package com.selrira.ui.chat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum MessageType {

    UNKNOWN("unknown"),
    CHAT_MESSAGE("chatMessage"),
    ATTACHMENT_MESSAGE("attachmentMessage"),

    SIGNATURE_REQUEST("signatureRequest"),
    SIGNATURE_RESPONSE("signatureResponse"),
    TEXT_ENTRY_REQUEST("textEntryRequest"),
    TEXT_ENTRY_RESPONSE("textEntryResponse"),
    PASSWORD_ENTRY_REQUEST("passwordEntryRequest"),
    PASSWORD_ENTRY_RESPONSE("passwordEntryResponse"),
    CHOICE_REQUEST("choiceRequest"),
    CHOICE_RESPONSE("choiceResponse"),
    PROCESS_CHAT_MESSAGE("processChatMessage"),
    ACTION("action"),

    INIT("init"),
    ERROR("error"),

    ERRORHANDLINGMESSAGEWRAPPER("errorHandlingMessageWrapper")
    ;

    private static final Map<String, MessageType> valueToType;

    static {
        final Map<String, MessageType> result = new HashMap<>();

        for (MessageType type : MessageType.values()) {
            result.put(type.getType(), type);
        }
        // The table is built once, when the class loads, and is read-only afterwards. Two
        // constants with the same string would leave only the later one in it.
        valueToType = Collections.unmodifiableMap(result);
    }

    private final String type;

    MessageType(final String type) {
        this.type = type;
    }

    /**
     * Lookup is exact and case-sensitive: "choiceRequest" gives CHOICE_REQUEST, while
     * "ChoiceRequest", null or any unknown string gives UNKNOWN.
     */
    public static MessageType fromValue(String type) {
        final MessageType messageType = valueToType.get(type);
        if (messageType != null) {
            return messageType;
        }
        return UNKNOWN;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // Returns the wire string rather than the constant name, so logs and concatenation show
        // "chatMessage", not CHAT_MESSAGE.
        return type;
    }
}
