/*
 * Opens alice's chat with bob and checks what the conversation brings: its texts on screen, its
 * four messages in order, which side each message is on, and the read state of alice's message.
 */
package com.selrira.ui.screen.chat.normal

import android.content.Intent
import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import com.selrira.wrapper.events.BoxInfo
import com.selrira.wrapper.events.MessageStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.selrira.driver.FreshProcessRunner
import org.robolectric.annotation.Config

/** A person chat opened from the start screen's side shows the conversation's messages, oldest first. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PersonChatTest {
    /**
     * Opens the chat by its chat id only; the caller has to activate alice first.
     */
    private fun openChat(driver: AppDriver): Ks2ChatActivity {
        driver.launch(Intent(driver.app, Ks2ChatActivity::class.java).putExtra("EXTRA_CHAT_ID", "conv-alice-bob"))
        return driver.top as Ks2ChatActivity
    }

    @Test
    fun opensAPersonChatWithItsMessages() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        val chat = openChat(driver)
        val screen = driver.screen()
        assertTrue(screen, screen.contains("Hi Alice, are we still meeting tomorrow?"))
        assertTrue(screen, screen.contains("agenda.txt"))
        val messages = chat.messageAdapter!!.messageList
        assertEquals(4, messages.size)
        // INBOX marks bob's messages and OUTBOX alice's, so the second message is hers.
        assertEquals(listOf(BoxInfo.INBOX, BoxInfo.OUTBOX, BoxInfo.INBOX, BoxInfo.INBOX), messages.map { it.boxInfo })
        // alice's own message has been read by bob
        assertEquals(MessageStatus.READ, messages[1].messageStatus)
    }
}
