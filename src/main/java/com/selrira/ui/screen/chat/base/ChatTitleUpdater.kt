/*
 * Shows the conversation title in the action bar, or an empty title when it is null; a missing
 * action bar throws.
 */
package com.selrira.ui.screen.chat.base

import com.selrira.ui.wrappers.conversations.ConversationWrapperInterface

internal fun updateChatTitle(activity: KsAbstractBaseChatActivity, conversation: ConversationWrapperInterface) {
    val actionBar = activity.supportActionBar

    actionBar!!.title = conversation.title ?: ""
}
