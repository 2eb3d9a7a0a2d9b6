/*
 * Checks that a message received while a person chat is open reaches that chat's list at once, and
 * that a message for another conversation does not. ChatRequests.running() injects both messages
 * as incoming, and driver.settle() lets the app deliver them before the screen and the adapter are
 * read.
 */
package com.selrira.ui.screen.chat.base

import android.content.Intent
import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import com.selrira.ui.screen.chat.normal.Ks2ChatActivity
import com.selrira.wrapper.core.ChatRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.selrira.driver.FreshProcessRunner
import org.robolectric.annotation.Config

/** A message the partner sends while the chat is open shows up at once; one of another chat does not. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LiveUpdateTest {
    @Test
    fun showsANewMessageOfTheOpenChat() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        driver.launch(Intent(driver.app, Ks2ChatActivity::class.java).putExtra("EXTRA_CHAT_ID", "conv-alice-bob"))
        val chat = driver.top as Ks2ChatActivity

        ChatRequests.running().receiveText("conv-alice-bob", "default/bob", "Running late, sorry")
        // This is the control case: carol's message belongs to another conversation and must not
        // appear here.
        ChatRequests.running().receiveText("conv-alice-carol", "acme/carol", "Not for this chat")
        driver.settle()

        val screen = driver.screen()
        assertTrue(screen, screen.contains("Running late, sorry"))
        assertFalse(screen, screen.contains("Not for this chat"))
        assertEquals("Running late, sorry", chat.messageAdapter!!.messageList.last().messageText)
        // There are five items: the conversation's four existing messages plus the newly received
        // one.
        assertEquals(5, chat.messageAdapter!!.itemCount)
    }
}
