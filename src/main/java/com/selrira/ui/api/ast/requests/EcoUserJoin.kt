/*
 * Service argument built from an eco id and a user id.
 */
package com.selrira.ui.api.ast.requests

import com.selrira.ui.api.proxy.ServiceArgument

internal class EcoUserJoin(
    ecoId : String,
    userId : String
) : ServiceArgument
