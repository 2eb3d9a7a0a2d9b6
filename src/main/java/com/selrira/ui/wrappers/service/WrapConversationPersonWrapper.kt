/*
 * A single-person conversation wrapper that passes metadata, message and contact to
 * SingleConversationClassicWrapper and also keeps its own metadata and last message privately.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.wrappers.contacts.BaseSingleContactWrapper
import com.selrira.ui.wrappers.conversations.SingleConversationClassicWrapper
import com.selrira.ui.wrappers.messages.MessageWrapper
import com.selrira.wrapper.events.ConversationMetaData

/**
 * The private pair is separate from the superclass arguments, so callers may pass different values
 * for each.
 */
class WrapConversationPersonWrapper(private val conversationMetaData: ConversationMetaData, private val lastMessage: MessageWrapper?, metaData: ConversationMetaData, message: MessageWrapper?, contact: BaseSingleContactWrapper) : SingleConversationClassicWrapper(metaData, message, contact) {
}
