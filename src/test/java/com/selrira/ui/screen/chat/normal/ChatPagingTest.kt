/*
 * Checks the chat's paging: the first load and one older page. Thirty messages from bob are
 * injected before the chat opens, on top of the conversation's four existing messages, so 34 exist
 * in all.
 */
package com.selrira.ui.screen.chat.normal

import android.content.Intent
import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import com.selrira.wrapper.core.ChatRequests
import com.selrira.wrapper.events.DateType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.selrira.driver.FreshProcessRunner
import org.robolectric.annotation.Config

/** Paging: the chat shows the newest messages first and loads older ones when scrolled up. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChatPagingTest {
    /** The first load takes the newest 25 messages; scrolling up loads 15 more before the oldest shown. */
    @Test
    fun pagesOlderMessagesInOrder() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        for (i in 1..30) ChatRequests.running().receiveText("conv-alice-bob", "default/bob", "Message $i")
        // Settling here lets all thirty messages be stored before the chat loads.
        driver.settle()
        driver.launch(Intent(driver.app, Ks2ChatActivity::class.java).putExtra("EXTRA_CHAT_ID", "conv-alice-bob"))
        val chat = driver.top as Ks2ChatActivity
        val adapter = chat.messageAdapter!!
        // These are the newest 25 of 34, Message 6 to 30. The four existing messages and Message 1
        // to 5 are not shown yet.
        assertEquals(25, adapter.itemCount)
        assertEquals("Message 6", adapter.messageList.first().messageText)
        assertEquals("Message 30", adapter.messageList.last().messageText)

        // Called directly instead of scrolling; it asks for messages older than the oldest one
        // shown.
        chat.onLoadMore(DateType.OLDER)
        driver.settle()
        // The remaining nine are loaded (four existing plus Message 1 to 5), since 25 + 9 = 34 and
        // only nine are left, fewer than the page of 15.
        assertEquals(34, adapter.itemCount)
        assertEquals("Hi Alice, are we still meeting tomorrow?", adapter.messageList.first().messageText)
        // After the four existing messages, all thirty follow in order, with no gap or duplicate
        // at the page boundary.
        assertEquals((1..30).map { "Message $it" }, adapter.messageList.drop(4).map { it.messageText })
    }
}
