package com.selrira.ui.api.ast.requests

import com.selrira.ui.api.proxy.ServiceArgument

/**
 * Base of the requests that take a conversation id
 */
abstract class ConversationRequestBase(
    conversationId: String
) : ServiceArgument
