package com.selrira.ui.format;

import com.selrira.ui.wrappers.contacts.BaseContactWrapper;
import com.selrira.ui.wrappers.messages.MessageWrapper;

/**
 * Holds the compose state: text, contact and message.
 */
public class ComposeState {

    /**
     * Lazily created, process-wide singleton shared by every caller of getInstance.
     */
    private static ComposeState instance;

    /**
     * The draft text for the message
     */
    private String text = "";

    /**
     * The draft contact for the message
     */
    private BaseContactWrapper contact;
    /**
     * contact and message are only written here, never read.
     */
    private MessageWrapper message;

    private ComposeState() {   }

    public static ComposeState getInstance() {
        if (instance == null) {
            instance = new ComposeState();
        }
        return instance;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setDraftText(String text) {
    }

    public final void setContact(BaseContactWrapper contact) {
        this.contact = contact;
    }

    public final void setMessage(MessageWrapper message) {
        this.message = message;
    }

}
