package com.selrira.ui.api.ast.requests

import com.selrira.ui.api.proxy.ServiceArgument
import com.selrira.wrapper.events.Response

/**
 * Carries a [Response]
 */
internal class ResponseEvent(
    val response: Response
) : ServiceArgument
