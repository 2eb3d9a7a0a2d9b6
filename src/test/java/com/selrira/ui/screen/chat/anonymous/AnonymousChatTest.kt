package com.selrira.ui.screen.chat.anonymous

import android.app.Activity
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.ui.screen.account.loggedInUserId
import com.selrira.ui.screen.chat.base.KsAbstractBaseChatActivity
import com.selrira.ui.screen.navigation.NavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The anonymous user's chat with the activation service, which answers with an activation code. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AnonymousChatTest {
    @Test
    fun theServiceAnswersWithAnActivationCode() {
        val driver = AppDriver().start().signUp()
        val chat = driver.top as KsAbstractBaseChatActivity
        assertEquals("KsAnonymousChatActivity", chat.javaClass.simpleName)
        assertTrue(chat.threadId, chat.threadId.startsWith("sp-activation|sv-activation|"))
        assertTrue(driver.screen().contains("Welcome! Please tell us your name"))
        assertTrue(loggedInUserId().startsWith("anonymous-"))

        driver.run("type input_text Frank Fischer; click id_btn_send")
        // the service enrols an account named after the name sent and answers with its activation action
        assertEquals("Frank Fischer", chat.messageAdapter!!.messageList.let { it[it.size - 2] }.messageText)
        assertTrue(driver.screen(), driver.screen().contains("Your account is ready."))
        driver.run("text Activate now")

        // the code goes back to the sign-up; the anonymous session has ended and the activation with the code asks for a PIN
        assertEquals(Activity.RESULT_OK, shadowOf(chat).resultCode)
        assertEquals("frank.fischer", shadowOf(chat).resultIntent.getStringExtra("USER_ID"))
        assertTrue(shadowOf(chat).resultIntent.getStringExtra("ACTIVATION_CODE")!!.matches(Regex("\\d{8}")))
        assertEquals("", loggedInUserId())
        assertTrue(driver.top is NavigationActivity)
        driver.find("ksedittext_activation_pin_pin")
    }

    @Test
    fun closedWithoutACodeLeadsBackToTheActivation() {
        val driver = AppDriver().start().signUp()
        val chat = driver.top
        driver.back()
        driver.settle()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chat).resultCode)
        assertEquals("", loggedInUserId())
        assertTrue(driver.top is NavigationActivity)
        val screen = driver.screen()
        assertTrue(screen, screen.contains("ksbutton_activation_activate") && !screen.contains("-- dialog --"))
    }
}
