/*
 * Adds no state or behaviour: it only fixes the service node's type to Person2ServiceModel, so id,
 * title and fallbacks come from ServiceProviderConversationWrapper.
 */
package com.selrira.ui.wrappers.conversations;

import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.ui.wrappers.models.services.Person2ServiceModel;
import com.selrira.wrapper.events.ConversationMetaData;

/** A person's thread with a service. */
public class Person2ServiceConversationWrapper extends ServiceProviderConversationWrapper {

    public Person2ServiceConversationWrapper(ConversationMetaData data, MessageWrapper lastMessage, Person2ServiceModel serviceNode, String threadId) {
        super(data, lastMessage, serviceNode, threadId);
    }
}
