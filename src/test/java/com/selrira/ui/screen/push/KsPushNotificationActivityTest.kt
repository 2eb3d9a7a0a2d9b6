/*
 * Pushes server messages to activated alice and taps the notifications they raise, checking which
 * activity comes to the top. A transaction request opens KsTransactionActivity, and each chat
 * message opens Ks2ChatActivity for its own conversationId. Launching KsPushNotificationActivity
 * directly, with no TYPE or an unrecognised one, leaves the start screen on top.
 */
package com.selrira.ui.screen.push

import android.content.Intent
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.driver.notifications
import com.selrira.driver.push
import com.selrira.driver.tap
import com.selrira.ui.screen.chat.normal.Ks2ChatActivity
import com.selrira.ui.screen.start.KsStartScreenActivity
import com.selrira.ui.screen.transaction.activity.KsTransactionActivity
import com.selrira.wrapper.core.TransactionRequests
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Tapping a notification opens what it tells of. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class KsPushNotificationActivityTest {

    @Test
    fun transactionNotificationOpensTheTransaction() {
        val app = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        // The second argument is the transaction's lifetime in seconds, as
        // KsTransactionActivityTest's transaction helper passes it.
        app.push(TransactionRequests.incoming("Pay 20 EUR to ACME", 120))
        // single() fails the test unless exactly one notification came back.
        app.tap(app.notifications(1).single())
        assertEquals(KsTransactionActivity::class.java, app.top.javaClass)
    }

    @Test
    fun chatNotificationInTheBackgroundOpensTheChat() {
        // home() puts the app in the background before the push, so the tap must bring the chat up
        // from there.
        val app = AppDriver().start().run(Steps.ACTIVATE_ALICE).home()
        // The tag marks a received chat message, and the conversationId is what the opened chat
        // must carry.
        app.push(mapOf("tag" to "scpMessageReceived", "conversationId" to "conv-alice-bob", "messageId" to "m-1"))
        app.tap(app.notifications(1).single())
        assertEquals(Ks2ChatActivity::class.java, app.top.javaClass)
        // The conversation is checked, not only the class, so a tap that opens the wrong chat
        // fails.
        assertEquals("conv-alice-bob", (app.top as Ks2ChatActivity).conversationId)
    }

    @Test
    fun twoChatNotificationsOpenTheirOwnChats() {
        val app = AppDriver().start().run(Steps.ACTIVATE_ALICE).home()
        app.push(mapOf("tag" to "scpMessageReceived", "conversationId" to "conv-alice-bob", "messageId" to "m-1"))
        app.push(mapOf("tag" to "scpMessageReceived", "conversationId" to "conv-alice-carol", "messageId" to "m-2"))
        // Each tap changes the top activity, so each conversation id is read right after its own
        // tap.
        val opened = app.notifications(2).map {
            app.tap(it)
            (app.top as Ks2ChatActivity).conversationId
        }
        // Compared as sets, so the order in which the notifications are listed does not matter.
        assertEquals(setOf("conv-alice-bob", "conv-alice-carol"), opened.toSet())
    }

    @Test
    fun pushWithoutKnownTypeOpensNothing() {
        val app = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        // The first launch has no TYPE extra, and the second has an int TYPE of 7 that the app
        // does not handle; neither may replace the start screen.
        app.launch(Intent(app.app, KsPushNotificationActivity::class.java))
        app.launch(Intent(app.app, KsPushNotificationActivity::class.java).putExtra("TYPE", 7))
        assertEquals(KsStartScreenActivity::class.java, app.top.javaClass)
    }
}
