package com.selrira.driver

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The push service's part and the system's notification bar (Firebase and Google Play services are not here): a
 * message with the given data keys, or a new push token, is handed to the app's messaging service (the service of
 * the manifest that takes com.google.firebase.MESSAGING_EVENT); a notification is tapped by starting its intent.
 */
private fun AppDriver.messagingService(): FirebaseMessagingService {
    val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
    val name = app.packageManager.queryIntentServices(intent, 0).single().serviceInfo.name
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(name) as Class<FirebaseMessagingService>
    return Robolectric.buildService(cls, intent).create().get()
}

/** Delivers a push message with these data keys, as the push service does. */
fun AppDriver.push(data: Map<String, String>): AppDriver {
    val bundle = Bundle()
    data.forEach { (key, value) -> bundle.putString(key, value) }
    messagingService().onMessageReceived(RemoteMessage(bundle))
    return settle()
}

/** Tells the app that the push service issued it a new token. */
fun AppDriver.newPushToken(token: String): AppDriver {
    ShadowFirebaseInstanceId.token = token
    messagingService().onNewToken(token)
    return settle()
}

/** The notifications the app shows; waits up to 5 s for at least the given number (some are posted from a worker). */
fun AppDriver.notifications(atLeast: Int = 0): List<Notification> {
    val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    repeat(100) {
        if (manager.allNotifications.size >= atLeast) return manager.allNotifications
        Thread.sleep(50)
        settle()
    }
    return manager.allNotifications
}

/** Taps the notification: starts the intent it holds, as the system does. */
fun AppDriver.tap(notification: Notification): AppDriver = launch(shadowOf(notification.contentIntent).savedIntent)
