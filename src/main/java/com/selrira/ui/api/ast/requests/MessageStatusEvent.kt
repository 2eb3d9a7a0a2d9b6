package com.selrira.ui.api.ast.requests

import com.selrira.ui.api.proxy.ServiceArgument
import com.selrira.wrapper.events.MessageStatus

/**
 * Carries the [messageStatus] of the message with [messageId]
 */
internal class MessageStatusEvent(
    val messageId : String,
    val messageStatus : MessageStatus
) : ServiceArgument
