/*
 * Formats a ListDetails as a framed block of lines for the log, giving the logo only as its size
 * (0 when the logo is null); a null receiver gives an empty string.
 */
package com.selrira.ui.utils.extensions

import com.selrira.wrapper.events.ListDetails

internal fun ListDetails?.toDebugString(): String? {
    var listDetails = ""

    this?.let {
        listDetails = "\n" +
                "+======================+\n" +
                "-> ecoId = [" + it.ecoId + "]\n" +
                "-> listId = [" + it.listId + "]\n" +
                "-> conversationId = [" + it.conversationId + "]\n" +
                "-> displayName = [" + it.displayName + "]\n" +
                "-> logo = [" + (it.logo?.size ?: 0) + "]\n" +
                "+======================+"
    }

    return listDetails
}
