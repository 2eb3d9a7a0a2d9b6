package com.selrira.ui.wrappers.conversations;

import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.ui.wrappers.models.services.Anonymous2ServiceModel;
import com.selrira.wrapper.events.ConversationMetaData;

/** The thread of an anonymous user with a service, e.g. during the sign-up chat. */
public class Anonymous2ServiceConversationClassicWrapper extends ServiceProviderConversationWrapper {

    public Anonymous2ServiceConversationClassicWrapper(ConversationMetaData data, MessageWrapper lastMessage, Anonymous2ServiceModel serviceNode, String threadId) {
        super(data, lastMessage, serviceNode, threadId);
    }
}
