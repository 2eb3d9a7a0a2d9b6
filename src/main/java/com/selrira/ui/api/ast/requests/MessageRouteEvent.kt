package com.selrira.ui.api.ast.requests

import com.selrira.ui.api.proxy.ServiceArgument

/**
 * Carries the message with [messageId] from [fromId] to [toId]
 */
internal class MessageRouteEvent(
    val messageId : String,
    val fromId : String,
    val toId : String
) : ServiceArgument
