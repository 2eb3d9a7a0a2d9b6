/*
 * An anonymous-flow variant of the service chat screen. It adds back-press handling and a restart
 * event on teardown. The two companion launchers build the same Intent. That Intent carries the
 * conversation id, process name, provider and version UUIDs, a freshly generated thread id, and
 * the thread state NOT_INSTANCIATED. The device variant can also add previous-user and device
 * extras. On destroy, a non-empty inherited processName triggers sendRestartEvent(false), and
 * processName is then reset to empty.
 */
package com.selrira.ui.screen.chat.anonymous

import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.selrira.ui.screen.chat.servicechat.KsServiceChatActivity
import com.selrira.ui.utils.extensions.logDebug
import java.util.UUID

internal class KsAnonymousChatActivity : KsServiceChatActivity() {

    /**
     * Back is handled in two stages: the first press only dismisses the secure keyboard, and a
     * later press closes the screen.
     */
    override fun onBackPressed() {
        logDebug(this, KsAnonymousChatActivity::class.java.name + " onBackPressed",
                "onBackPressed", "KsAnonymousChatActivity")
        // When hideSecureKeyboard reports true, the press is consumed here and super.onBackPressed
        // is not reached.
        if (hideSecureKeyboard()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        logDebug(this, KsAnonymousChatActivity::class.java.name + ", processName = " + processName,
                "onDestroy", "KsAnonymousChatActivity")
        // TextUtils.isEmpty is true for both null and "", so either value skips the restart event.
        if (!TextUtils.isEmpty(processName)) {
            logDebug(this, "Leaving anonymous activation, send restart event, restartAST",
                    "onDestroy", "KsAnonymousChatActivity")
            sendRestartEvent(false)
        }
        // Cleared after the check, so any later read of the inherited processName sees an empty
        // value.
        processName = ""
    }

    companion object {

        /**
         * Launch [KsAnonymousChatActivity] and wait for result.
         * @param sourceActivity that will be the parent of the new child activity
         */
        fun startChat(sourceActivity: AppCompatActivity, conversationId: String,
                      processName: String, requestCode: Int, serviceProviderUUID: String,
                      serviceVersionUUID: String) {

            // generate thread UUID
            var serviceThreadId = "$serviceProviderUUID|$serviceVersionUUID|${UUID.randomUUID()}"
            logDebug(this, "sourceActivity = ${sourceActivity.javaClass.simpleName} threadId = $serviceThreadId",
                    "startForResult", "KsAnonymousChatActivity")
            // The thread id joins the provider UUID, the version UUID and a random UUID with '|'.
            // For example, provider "p" and version "v" give "p|v|<random>", so each launch gets a
            // distinct thread id.
            val intent = Intent(sourceActivity, KsAnonymousChatActivity::class.java).apply {
                putExtra("EXTRA_CHAT_ID", conversationId)
                putExtra("EXTRA_PROCESS_NAME", processName)
                putExtra("EXTRA_SERVICE_PROVIDER_UUID", serviceProviderUUID)
                putExtra("EXTRA_SERVICE_VERSION_UUID", serviceVersionUUID)
                putExtra("EXTRA_THREAD_ID", serviceThreadId)
                putExtra("EXTRA_THREAD_STATE", KsServiceChatActivity.THREAD_STATE.NOT_INSTANCIATED)
            }
            // The caller gets the result in onActivityResult under the given requestCode.
            sourceActivity.startActivityForResult(intent, requestCode)
        }

        /**
         * Builds the same extras as startChat, plus two optional ones.
         */
        fun startChatWithDevice(sourceActivity: AppCompatActivity, conversationId: String,
                                processName: String, oldDeviceUserId: String?, kodi: String?,
                                requestCode: Int, serviceProviderUUID: String,
                                serviceVersionUUID: String) {

            // generate thread UUID
            var serviceThreadId = "$serviceProviderUUID|$serviceVersionUUID|${UUID.randomUUID()}"
            logDebug(this, "sourceActivity = ${sourceActivity.javaClass.simpleName} threadId = $serviceThreadId",
                    "startForResult", "KsAnonymousChatActivity")
            val intent = Intent(sourceActivity, KsAnonymousChatActivity::class.java).apply {
                putExtra("EXTRA_CHAT_ID", conversationId)
                putExtra("EXTRA_PROCESS_NAME", processName)
                putExtra("EXTRA_SERVICE_PROVIDER_UUID", serviceProviderUUID)
                putExtra("EXTRA_SERVICE_VERSION_UUID", serviceVersionUUID)
                putExtra("EXTRA_THREAD_ID", serviceThreadId)
                putExtra("EXTRA_THREAD_STATE", KsServiceChatActivity.THREAD_STATE.NOT_INSTANCIATED)
                // Null arguments add no extra at all, so the receiving side finds the key absent
                // rather than mapped to null.
                if (oldDeviceUserId != null) {
                    putExtra("EXTRA_PREV_LOGGED_IN_USER_ID", oldDeviceUserId)
                }
                if (kodi != null) {
                    putExtra("EXTRA_DEVICE_ID", kodi)
                }
            }
            sourceActivity.startActivityForResult(intent, requestCode)
        }
    }
}
