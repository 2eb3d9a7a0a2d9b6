package com.selrira.ui.api.ast.requests

import com.selrira.wrapper.events.ListDetails

/**
 * Base of the [ListDetails]-based requests
 */
abstract class ListDetailsRequestBase(listDetails: ListDetails)
