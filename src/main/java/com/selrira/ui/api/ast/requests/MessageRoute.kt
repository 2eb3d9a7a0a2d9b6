package com.selrira.ui.api.ast.requests

import com.selrira.ui.api.proxy.ServiceArgument

/**
 * Carries a route from [fromId] to [toId]
 */
internal class MessageRoute(
    val fromId : String,
    val toId : String
) : ServiceArgument
