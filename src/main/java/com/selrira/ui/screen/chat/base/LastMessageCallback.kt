/*
 * Stores each message delivered to it as the shared last message held by LastMessageHandler;
 * responses are ignored, so only onMessage has any effect.
 */
package com.selrira.ui.screen.chat.base

import com.selrira.ui.activity.MessageResponseListener
import com.selrira.ui.format.LastMessageHandler
import com.selrira.ui.wrappers.messages.MessageWrapper
import com.selrira.ui.wrappers.messages.ResponseWrapper

internal class LastMessageCallback : MessageResponseListener {
    override fun onMessage(wrapper: MessageWrapper) {
        LastMessageHandler.getInstance().message = wrapper
    }

    override fun onResponse(wrapper: ResponseWrapper) {
        //not used in this case
    }
}
