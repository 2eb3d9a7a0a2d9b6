/*
 * Gives each chat message view kind a fixed integer code, with inbox and outbox variants of one
 * kind on consecutive numbers.
 */
package com.selrira.ui.chat

/**
 * Message types
 *
 * @property type of message
 */
enum class MessageViewType(val type: Int) {
    /**
     * Only entry with a negative code; every other code runs from 0 through 16.
     */
    NOTHING(-1),
    STRING_INBOX(0),
    STRING_OUTBOX(1),
    ATTACHMENT_INBOX(2),
    ATTACHMENT_OUTBOX(3),
    SIGNATURE_REQUEST_INBOX(4),
    SIGNATURE_REQUEST_OUTBOX(5),
    V_CHOICE(6),
    TEXT_ENTRY(7),
    ERROR(8),
    ACTIVATION_ACTION(9),
    REACTIVATION_ACTION(10),
    ERROR_EXIT_ACTION(11),
    EXIT_ACTION(12),
    PROCESS_CHAT_MESSAGE_INBOX(13),
    PROCESS_CHAT_MESSAGE_OUTBOX(14),
    ERRORHANDLER_INBOX(15),
    ERRORHANDLER_OUTBOX(16)
}
