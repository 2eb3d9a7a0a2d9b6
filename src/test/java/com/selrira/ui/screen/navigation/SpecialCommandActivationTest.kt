package com.selrira.ui.screen.navigation

import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.ui.events.ActivityHandlerList
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.ui.events.RestartAppIntent
import com.selrira.ui.screen.account.loggedInUserId
import com.selrira.ui.screen.start.KsStartScreenActivity
import com.selrira.webviewproxy.SelriraSpecialCommands
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A web page's special command adds a user with its id and code; the app restarts into that activation. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SpecialCommandActivationTest {

    @Test
    fun specialCommandAddsTheUser() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        // the restart the trusted web view's special command asks for, once the user confirms it
        val restart = RestartAppIntent().apply {
            putBoolean("StartChatAfterLogin", true)
            putString("IntentSpecialCommandType", SelriraSpecialCommands.AST_ACTIVATION_WITH_ACTIVATION_CODE.name)
            putString("USER_ID", "bob")
            putString("ACTIVATION_CODE", "771205")
            putString("TENANT_ID", "default")
        }
        (KsEventHandlerStack.getInstance().callbackStack as ActivityHandlerList).restartAppWithIntent(NavigationActivity::class.java, restart)
        driver.settle().run("type ksedittext_activation_pin_pin 135790; type ksedittext_activation_pin_pin_repeat 135790; click checkbox_activation_pin_use_fingerprint; click ksbutton_activation_pin_continue")
        assertEquals(KsStartScreenActivity::class.java, driver.top.javaClass)
        assertEquals("bob", loggedInUserId())
    }
}
