package com.selrira.ui.screen.chat.servicechat

import android.content.Intent
import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import com.selrira.ui.screen.chat.base.KsAbstractBaseChatActivity
import com.selrira.wrapper.core.ChatRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.selrira.driver.FreshProcessRunner
import org.robolectric.annotation.Config

/** A new thread with a service is begun with an init request; the service answers in the thread. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ServiceChatTest {
    @Test
    fun beginsAThreadWithTheService() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        driver.launch(serviceChat(driver, "sp-bank|sv-bank-account|test-1"))
        val chat = driver.top as KsAbstractBaseChatActivity

        val screen = driver.screen()
        assertTrue(screen, screen.contains("Welcome to the account service. How can we help?"))
        assertEquals("sp-bank|sv-bank-account|test-1", chat.messageAdapter!!.messageList.last().threadId)
    }

    companion object {
        /** The service chat of the bank's account service for a new thread, as the contacts screen starts it. */
        fun serviceChat(driver: AppDriver, threadId: String): Intent = Intent()
            .setClassName(driver.app, "com.selrira.ui.screen.chat.servicechat.KsServiceChatActivity")
            .putExtra("EXTRA_CHAT_ID", "conv-service-bank")
            .putExtra("EXTRA_THREAD_ID", threadId)
            .putExtra("EXTRA_SERVICE_PROVIDER_UUID", "sp-bank")
            .putExtra("EXTRA_SERVICE_VERSION_UUID", "sv-bank-account")
            .putExtra("EXTRA_THREAD_STATE", KsServiceChatActivity.THREAD_STATE.NOT_INSTANCIATED)
    }
}
