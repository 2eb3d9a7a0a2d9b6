package com.selrira.ui.wrappers.conversations;

import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.wrapper.events.ConversationMetaData;

/**
 * One entry of the conversation list: the conversation's meta data, its last message and the
 * contact it is held with.
 */
public interface ConversationWrapperInterface extends Comparable<ConversationWrapperInterface> {

    String getId();

    String getTitle();

    byte[] getAvatar();

    /** True while the contact of the conversation is not known. */
    boolean isIncomplete();

    MessageWrapper getLastMessage();

    ConversationMetaData getConversationMetaData();

    String getConversationId();

    String getUserId();

    String getEcoId();

    int getUnreadMessages();
}
