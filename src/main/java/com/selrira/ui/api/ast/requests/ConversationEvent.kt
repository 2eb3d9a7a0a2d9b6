/*
 * Service argument that passes its conversation id to ConversationRequestBase.
 */
package com.selrira.ui.api.ast.requests

import com.selrira.ui.api.proxy.ServiceArgument

internal class ConversationEvent(
    conversationId: String
) : ConversationRequestBase(conversationId), ServiceArgument
