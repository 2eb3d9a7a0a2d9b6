/*
 * Starts the chat-related screens from a given activity: a trusted web view, new or existing
 * service chats, and new or existing person chats. Each entry point logs its arguments, then
 * either builds an Intent with string extras or delegates to a launcher on KsServiceChatActivity
 * or Ks2ChatActivity. The helper keeps no state, so its methods can be called in any order.
 * Service chats learn whether their thread already exists from the THREAD_STATE value passed
 * along.
 */
package com.selrira.ui.screen.chat.base

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.screen.chat.normal.Ks2ChatActivity
import com.selrira.ui.screen.chat.servicechat.KsServiceChatActivity
import com.selrira.ui.screen.webview.KsTrustedWebViewActivity
import com.selrira.ui.utils.extensions.logTrace
import java.util.UUID

object ChatLaunchHelper {

    @JvmStatic
    fun startTrustedWebViewActivity(
        sourceActivity: AppCompatActivity,
        conversationId: String,
        onClickUrl: String,
        currentUserId: String
    ) {
        logTrace(
            this,
            "Called with, conversationId = $conversationId, onClickUrl = $onClickUrl",
            "startTrustedWeviewActivity",
            "ChatLaunchHelper"
        )

        // Extras are keyed by plain strings, so renaming a key here changes what the web view
        // activity receives under that name.
        sourceActivity.startActivity(
            Intent(sourceActivity, KsTrustedWebViewActivity::class.java)
                .putExtra("URL_TO_LOAD", onClickUrl)
                .putExtra("EXTRA_CHAT_ID", conversationId)
                .putExtra("LOGGED_IN_USER", currentUserId)
        )
    }

    /**
     * Opens the web page of a trusted-web-view service, outside of any conversation.
     */
    @JvmStatic
    fun startTrustedWebViewActivity(sourceActivity: AppCompatActivity, onClickUrl: String, title: String) {
        logTrace(this, "Called with, onClickUrl = $onClickUrl", "startTrustedWeviewActivity", "ChatLaunchHelper")
        // Unlike the conversation overload, no chat id or user is passed; the standard
        // Intent.EXTRA_TITLE key carries the title instead.
        sourceActivity.startActivity(
            Intent(sourceActivity, KsTrustedWebViewActivity::class.java)
                .putExtra("URL_TO_LOAD", onClickUrl)
                .putExtra(Intent.EXTRA_TITLE, title)
        )
    }

    @JvmStatic
    fun startNewServiceChat(
        sourceActivity: Activity,
        loggedInUserIdentifier: KsUserIdentifier?,
        ecoId: String,
        userId: String,
        conversationId: String,
        serviceProviderUUID: String,
        serviceVersionUUID: String,
        justOpenChatWhenExists: Int,
        addInitialContactData: Boolean
    ) {
        logTrace(
            this,
            "Called with, ecoId = $ecoId, userId = $userId, conversationId = $conversationId, serviceProviderUUID = $serviceProviderUUID, serviceVersionUUID = $serviceVersionUUID",
            "startNewServiceChat",
            "ChatLaunchHelper"
        )

        // New thread id: provider, version and a random suffix
        val threadId = "$serviceProviderUUID|$serviceVersionUUID|${UUID.randomUUID()}"
        // For provider p and version v the id takes the form p|v|<random UUID>, so every call
        // makes a new thread id. It is therefore marked NOT_INSTANCIATED and launched for a
        // result.
        KsServiceChatActivity.Launcher.launchForResult(
            sourceActivity,
            threadId,
            loggedInUserIdentifier,
            ecoId,
            userId,
            conversationId,
            serviceProviderUUID,
            serviceVersionUUID,
            justOpenChatWhenExists,
            addInitialContactData,
            KsServiceChatActivity.THREAD_STATE.NOT_INSTANCIATED
        )
    }

    @JvmStatic
    fun startNewPersonChat(
        sourceActivity: AppCompatActivity,
        userIdentifier: KsUserIdentifier?,
        conversationId: String,
        justOpenChatWhenExists: Boolean
    ) {
        logTrace(
            this,
            "Called with, conversationId = $conversationId",
            "startNewPersonChat",
            "ChatLaunchHelper"
        )

        // Here justOpenChatWhenExists is a Boolean, while the service-chat helpers take an Int.
        Ks2ChatActivity.startChatForResult(sourceActivity, conversationId, justOpenChatWhenExists, userIdentifier)
    }

    @JvmStatic
    fun startExistingServiceChatWithHistory(
        sourceActivity: Activity,
        threadId: String,
        loggedInUserIdentifier: KsUserIdentifier?,
        serviceProviderUUID: String,
        serviceVersionUUID: String,
        conversationId: String,
        addInitialContactData: Boolean
    ) {
        logTrace(
            this,
            "Called with: threadId = $threadId, serviceProviderUUID = $serviceProviderUUID, serviceVersionUUID = $serviceVersionUUID, conversationId = $conversationId, sourceActivity = ${sourceActivity.localClassName}, startWithHistory = $addInitialContactData",
            "startExistingServiceChat",
            "ChatLaunchHelper"
        )

        // Uses launch rather than launchForResult, so no result comes back to the caller. No ecoId
        // or userId is passed, and the thread is marked INSTANCIATED because the caller supplies
        // an existing threadId.
        KsServiceChatActivity.Launcher.launch(
            sourceActivity,
            threadId,
            loggedInUserIdentifier,
            serviceVersionUUID,
            serviceProviderUUID,
            conversationId,
            addInitialContactData,
            KsServiceChatActivity.THREAD_STATE.INSTANCIATED
        )
    }

    @JvmStatic
    fun startExistingServiceChat(
        sourceActivity: Activity,
        threadId: String,
        loggedInUserIdentifier: KsUserIdentifier,
        ecoId: String,
        userId: String,
        title: String?,
        serviceProviderUUID: String?,
        serviceVersionUUID: String?,
        justOpenChatWhenExists: Int,
        addInitialContactData: Boolean
    ) {
        logTrace(
            this,
            "Called with: ecoId = $ecoId, userId = $userId, conversationId = $title, serviceProviderUUID = $serviceProviderUUID, serviceVersionUUID = $serviceVersionUUID",
            "startExistingServiceChat",
            "ChatLaunchHelper"
        )

        // Uses the same launcher as startNewServiceChat, but with the caller's threadId and
        // INSTANCIATED. The nullable title sits where the new-chat path passes conversationId, and
        // provider and version may be null.
        KsServiceChatActivity.Launcher.launchForResult(
            sourceActivity,
            threadId,
            loggedInUserIdentifier,
            ecoId,
            userId,
            title,
            serviceProviderUUID,
            serviceVersionUUID,
            justOpenChatWhenExists,
            addInitialContactData,
            KsServiceChatActivity.THREAD_STATE.INSTANCIATED
        )
    }

    @JvmStatic
    fun startExistingPersonChat(
        sourceActivity: AppCompatActivity,
        userIdentifier: KsUserIdentifier?,
        conversationId: String,
        messageId: String
    ) {
        logTrace(
            this,
            "Called with, conversationId = $conversationId, messageId = $messageId",
            "startExistingPersonChat",
            "ChatLaunchHelper"
        )

        // Reuses the push entry point of Ks2ChatActivity, passing messageId and a fixed true flag.
        Ks2ChatActivity.startFromPush(sourceActivity, userIdentifier, conversationId, messageId, true)
    }
}
