/*
 * Receives Firebase Cloud Messaging events and hands them to KsFoundation. Each incoming message
 * is passed along with the app name and a NotificationCallbacks instance, which KsFoundation uses
 * to report back. Plain messages and errors are logged at info level, and notification requests
 * are logged and then shown by KsNotification. A new push token only triggers
 * KsFoundation.onNewPushToken.
 */
package com.selrira.mpower.app

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.selrira.ui.api.KsFoundation
import com.selrira.ui.api.NotificationView
import com.selrira.ui.notification.KsNotification
import com.selrira.ui.notification.NotificationOptions
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logInfo
import com.selrira.wrapper.R

class KsFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        KsFoundation
            .getInstance()
            .setFcmMessage(
                applicationContext,
                applicationContext.getString(R.string.app_name),
                remoteMessage,
                NotificationCallbacks()
            )
    }

    /**
     * A nested rather than inner class, so it keeps no reference to the service; a new instance is
     * created for each message.
     */
    class NotificationCallbacks : NotificationView {

        override fun showMessage(log: String) {
            logInfo(log, "notForAcme", "KsFirebaseMessagingService")
        }

        override fun showNotification(notificationId: Int, notificationOptions: NotificationOptions, withContactDetails: Boolean) {
            logDebug(
                """notificationOptions = $notificationOptions

withContactDetails = $withContactDetails""",
                "showNotification",
                "KsFirebaseMessagingService"
            )

            KsNotification.showNotification(notificationOptions, notificationId, withContactDetails)
        }

        override fun showError(log: String) {
            logInfo(log, "handled", "KsFirebaseMessagingService")
        }

    }


    //This function is called when subsequent tokens are generated
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // The token argument is not forwarded, because onNewPushToken is called with no
        // parameters.
        KsFoundation
            .getInstance()
            .onNewPushToken()
    }

}
