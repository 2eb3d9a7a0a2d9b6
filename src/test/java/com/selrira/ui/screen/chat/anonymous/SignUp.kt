package com.selrira.ui.screen.chat.anonymous

import com.selrira.driver.AppDriver
import com.selrira.ui.screen.chat.base.KsAbstractBaseChatActivity
import com.selrira.wrapper.core.AnonymousRequests
import com.selrira.wrapper.core.ChatRequests

/**
 * Taps the activation screen's sign-up: an anonymous user is created and logged in, and its activation chat opens with
 * the service's welcome once the contacts are fetched in the background.
 */
fun AppDriver.signUp(): AppDriver {
    run("click kslabel_activation_sign_up")
    repeat(100) { if (top !is KsAbstractBaseChatActivity) { Thread.sleep(50); settle() } }
    return this
}

/** In the open anonymous chat, the activation service enrols [userId] and sends its activation code as an activation action. */
fun AppDriver.serviceSendsActivationCode(userId: String): String {
    val chat = top as KsAbstractBaseChatActivity
    val code = AnonymousRequests.running().enrol("default/$userId")
    ChatRequests.running().receive(chat.conversationId, "default/activation", chat.threadId,
        """{"version":3,"messageType":"action","processId":"${chat.threadId}","messageContent":{"actionType":"activation",
        "actionText":"Your account is ready.","actionChoices":[{"text":"Activate now"}],
        "actionParameter":{"userId":"$userId","activationCode":"$code"}}}""")
    settle()
    return code
}
