package com.selrira.ui.api.ast.requests

import com.selrira.ui.api.proxy.ServiceArgument
import com.selrira.wrapper.events.ListDetails

/**
 * ListDetailsRequests that carry only [ListDetails]
 */
class ListDetailsDelete internal constructor(
    listDetails: ListDetails
) : ListDetailsRequestBase(listDetails), ServiceArgument
