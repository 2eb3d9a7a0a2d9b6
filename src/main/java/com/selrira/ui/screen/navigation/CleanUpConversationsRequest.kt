/*
 * Requests the conversation list with a callback that only logs the outcome.
 */
package com.selrira.ui.screen.navigation

import com.selrira.ui.wrappers.service.ScpConversationsManager

fun cleanUpConversationsRequest() {
    ScpConversationsManager.getManager().getConversationList(CleanUpConversationCallback(), true)
}
