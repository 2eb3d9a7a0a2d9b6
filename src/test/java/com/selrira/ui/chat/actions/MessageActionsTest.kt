/*
 * Tests a service chat that serviceChat opens for the id sp-bank|sv-bank-account|test-2. Alice
 * sends a text; the service marks it read and asks back with a choice request. Tapping an option
 * brings a text entry request, and answering it leads to the closing message and a New request
 * offer. Each step waits on the previous one, so the order of taps is the process's order.
 */
package com.selrira.ui.chat.actions

import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import com.selrira.ui.screen.chat.base.KsAbstractBaseChatActivity
import com.selrira.ui.screen.chat.servicechat.ServiceChatTest
import com.selrira.ui.wrappers.messages.ChoiceRequestWrapper
import com.selrira.ui.wrappers.messages.TextEntryRequestWrapper
import com.selrira.wrapper.events.MessageStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.selrira.driver.FreshProcessRunner
import org.robolectric.annotation.Config

/** The service's choice and text entry requests are answered in the chat, and the process comes to its exit. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MessageActionsTest {
    @Test
    fun answersAChoiceAndATextEntry() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        // serviceChat builds the intent that opens the chat with this service id.
        driver.launch(ServiceChatTest.serviceChat(driver, "sp-bank|sv-bank-account|test-2"))
        val chat = driver.top as KsAbstractBaseChatActivity
        driver.type("input_text", "I have a question").click("id_btn_send")

        // the service has read the text (its status went from sent to read) and asks back
        val question = chat.messageAdapter!!.messageList.first { it.messageText == "I have a question" }
        assertEquals(MessageStatus.READ, question.messageStatus)
        // screen() is the failure message, so a failure shows what the chat displayed.
        assertTrue(driver.screen(), chat.messageAdapter!!.messageList.last() is ChoiceRequestWrapper)
        // Tapping the option's text answers the choice; the service then sends the text entry
        // request read below.
        driver.clickText("Savings account")

        val textEntry = chat.messageAdapter!!.messageList.last() as TextEntryRequestWrapper
        // Answers in the bubble's own field and send button, not in the chat's input line.
        driver.type("ks_chat_bubble_text_field", "250").click("ks_chat_bubble_send_button")
        // The typed value is kept on the request wrapper.
        assertEquals("250", textEntry.enteredText)

        val screen = driver.screen()
        assertTrue(screen, screen.contains("Thank you, the process is finished."))
        assertTrue(screen, screen.contains("New request"))
    }
}
