package com.selrira.ui.api.ast.requests

import com.selrira.ui.api.proxy.ServiceArgument
import com.selrira.wrapper.events.Message

/**
 * Carries a [Message]
 */
internal class MessageEvent(
    val message: Message
) : ServiceArgument
