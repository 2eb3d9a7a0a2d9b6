package com.selrira.ui.format;

import com.selrira.ui.wrappers.messages.MessageWrapper;

/**
 * Remembers the last message seen, and the conversation id and message id that a tapped push
 * notification points at, so that the chat can open there.
 */
public final class LastMessageHandler {
    private static final LastMessageHandler INSTANCE = new LastMessageHandler();

    private volatile MessageWrapper message;
    private volatile String text;
    private volatile String draftText;

    private LastMessageHandler() {
    }

    public static LastMessageHandler getInstance() {
        return INSTANCE;
    }

    public MessageWrapper getMessage() {
        return message;
    }

    public void setMessage(MessageWrapper message) {
        this.message = message;
    }

    /** The conversation id of the tapped push notification. */
    public String getText() {
        return text;
    }

    public void setText(String conversationId) {
        this.text = conversationId;
    }

    /** The message id of the tapped push notification. */
    public String getDraftText() {
        return draftText;
    }

    public void setDraftText(String messageId) {
        this.draftText = messageId;
    }
}
