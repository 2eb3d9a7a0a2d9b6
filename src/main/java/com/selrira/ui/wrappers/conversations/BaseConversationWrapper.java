/*
 * Holds the meta data and last message that the conversation entries share, and answers
 * conversation id, user id, eco id and unread count from that meta data. Subclasses supply getId,
 * getTitle, getAvatar and isIncomplete, and compareTo sorts entries by whatever getId each
 * subclass returns.
 */
package com.selrira.ui.wrappers.conversations;

import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.wrapper.events.ConversationMetaData;

import java.util.Objects;

/**
 * Holds the conversation's meta data and last message; subclasses add the contact.
 */
public abstract class BaseConversationWrapper implements ConversationWrapperInterface {
    private final ConversationMetaData conversationMetaData;
    private final MessageWrapper lastMessage;

    protected BaseConversationWrapper(ConversationMetaData conversationMetaData, MessageWrapper lastMessage) {
        this.conversationMetaData = conversationMetaData;
        this.lastMessage = lastMessage;
    }

    @Override
    public ConversationMetaData getConversationMetaData() {
        return conversationMetaData;
    }

    @Override
    public MessageWrapper getLastMessage() {
        return lastMessage;
    }

    @Override
    public String getConversationId() {
        // Conversation id, user id, eco id and unread count all read through conversationMetaData,
        // so with null meta data each of these throws a NullPointerException.
        return conversationMetaData.getConversationId();
    }

    /** The user id of the other side of the conversation. */
    @Override
    public String getUserId() {
        return conversationMetaData.getId();
    }

    @Override
    public String getEcoId() {
        return conversationMetaData.getEcoId();
    }

    @Override
    public int getUnreadMessages() {
        return conversationMetaData.getUnreadMessages();
    }

    /** Orders by id; an entry without id goes last. */
    @Override
    public int compareTo(ConversationWrapperInterface other) {
        // Nulls sort after every non-null id: "a" against null gives -1, null against "a" gives 1,
        // and null against null gives 0.
        String id = getId();
        String otherId = other.getId();
        if (id == null) {
            return otherId == null ? 0 : 1;
        }
        return otherId == null ? -1 : id.compareTo(otherId);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // getClass rather than instanceof: entries of two different subclasses are never equal
        // even when their meta data and last message match, and subclasses can cast other safely
        // once this check has passed.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        BaseConversationWrapper that = (BaseConversationWrapper) other;
        return Objects.equals(conversationMetaData, that.conversationMetaData)
                && Objects.equals(lastMessage, that.lastMessage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(conversationMetaData, lastMessage);
    }

    @Override
    public String toString() {
        // The bracket is left open; GroupConversationWrapper and
        // ServiceProviderConversationWrapper append their own fields and the closing "]".
        return getClass().getSimpleName() + "[conversationMetaData=" + conversationMetaData
                + ", lastMessage=" + lastMessage;
    }
}
