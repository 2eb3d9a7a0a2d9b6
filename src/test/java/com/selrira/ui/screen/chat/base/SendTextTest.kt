/*
 * Sends text from alice's chat with bob and checks the message's load state and status, both for a
 * normal send and for a send that fails and is retried. setReachable on the running ChatRequests
 * turns the simulated network off and on, so the failure is forced from outside the chat.
 */
package com.selrira.ui.screen.chat.base

import android.content.Intent
import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import com.selrira.ui.LoadState
import com.selrira.ui.screen.chat.normal.Ks2ChatActivity
import com.selrira.wrapper.core.ChatRequests
import com.selrira.wrapper.events.MessageStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.selrira.driver.FreshProcessRunner
import org.robolectric.annotation.Config

/** A typed text is sent from the chat and shown as sent; a failed send is sent again from its alert. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SendTextTest {
    /**
     * Activates alice, then opens conv-alice-bob directly by its chat id.
     */
    private fun openChat(driver: AppDriver): Ks2ChatActivity {
        driver.run(Steps.ACTIVATE_ALICE)
        driver.launch(Intent(driver.app, Ks2ChatActivity::class.java).putExtra("EXTRA_CHAT_ID", "conv-alice-bob"))
        return driver.top as Ks2ChatActivity
    }

    @Test
    fun sendsATextMessage() {
        val driver = AppDriver().start()
        val chat = openChat(driver)
        // The spaces around the text check that it is trimmed before sending.
        driver.type("input_text", "  See you at ten  ").click("id_btn_send")

        val sent = chat.messageAdapter!!.messageList.last()
        assertEquals("See you at ten", sent.messageText)
        assertEquals(LoadState.SendSuccessful, sent.loadState)
        assertEquals(MessageStatus.SENT, sent.messageStatus)
        assertTrue(sent.messageId.isNotEmpty())
        // The input field is expected to be empty after a successful send.
        assertEquals("", chat.inputText.text.toString())
        assertTrue(driver.screen().contains("See you at ten"))
    }

    @Test
    fun aFailedSendIsSentAgain() {
        val driver = AppDriver().start()
        val chat = openChat(driver)
        ChatRequests.running().setReachable(false)
        driver.type("input_text", "Are you there?").click("id_btn_send")

        val failed = chat.messageAdapter!!.messageList.last()
        assertEquals(LoadState.SENTFAILED, failed.loadState)
        assertEquals(MessageStatus.NOT_SENT, failed.messageStatus)

        // The network is made reachable again before the retry. The same message object is checked
        // afterwards, because the retry updates it in place.
        ChatRequests.running().setReachable(true)
        driver.click("ks_id_img_alert").click("ks_id_btn_send_again")
        assertEquals(LoadState.SendSuccessful, failed.loadState)
        assertEquals(MessageStatus.SENT, failed.messageStatus)
        // There are five items: the four existing messages and the retried one, so the retry adds
        // no second copy.
        assertEquals(5, chat.messageAdapter!!.itemCount)
    }
}
