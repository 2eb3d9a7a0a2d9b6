/*
 * Sends push payloads through the driver once alice is activated, then checks the notifications
 * the app posts. A transaction request yields one ongoing notification carrying its text. Chat
 * pushes stay silent on the start screen, and inside a chat only another conversation's push is
 * notified.
 */
package com.selrira.mpower.app

import android.app.Notification
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.driver.notifications
import com.selrira.driver.push
import com.selrira.ui.screen.openChat
import org.robolectric.Shadows.shadowOf
import com.selrira.wrapper.core.TransactionRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Push messages shown as system notifications, and the cases where they are not. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class KsFirebaseMessagingServiceTest {

    /**
     * A complete chat push; the tests derive incomplete or foreign variants from it with map minus
     * and plus.
     */
    private val chat = mapOf("tag" to "scpMessageReceived", "conversationId" to "conv-alice-bob", "messageId" to "m-1")

    @Test
    fun transactionPushShownAsNotification() {
        val app = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        app.push(TransactionRequests.incoming("Pay 20 EUR to ACME", 120))
        val notification = app.notifications(1).single()
        assertEquals("mIdentity", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Pay 20 EUR to ACME", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Kotlin's infix and binds tighter than !=, so this tests the ongoing bit alone.
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
    }

    @Test
    fun chatPushSuppressed() {
        val app = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        app.push(chat)
        // Dropping messageId, then overwriting tag, gives two more pushes that must also be
        // ignored.
        app.push(chat - "messageId")
        app.push(chat + ("tag" to "other"))
        assertTrue("the start screen shows new messages itself; the others are not for the app", app.notifications().isEmpty())
    }

    @Test
    fun chatPushInTheForegroundShownOnlyOutsideItsChat() {
        val app = AppDriver().start().run(Steps.ACTIVATE_ALICE).openChat("Bob Brown")
        // The notification's PendingIntent is unwrapped to its saved intent, whose chat id must be
        // carol's, not bob's.
        app.push(chat).push(chat + ("conversationId" to "conv-alice-carol"))
        // the open chat shows its own new message; another chat's is notified
        assertEquals("conv-alice-carol", shadowOf(app.notifications(1).single().contentIntent).savedIntent.getStringExtra("EXTRA_CHAT_ID"))
    }
}
