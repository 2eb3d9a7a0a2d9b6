/*
 * Walks the login flows from a fresh app start. These cover activation up to the start screen,
 * rejected activation codes, the PIN rules, PIN login after a session restart with its tries
 * counter, and the lockout after three wrong PINs. Further tests check that sending the app home
 * disables the back stack manager and reopening it enables the manager again. The last one checks
 * that a cleared proxy controller singleton is rebuilt when another activity launches and that an
 * alarm gets scheduled. Each test drives the UI with script commands and reads the driver's screen
 * dump.
 */
package com.selrira.ui.screen.navigation

import android.app.AlarmManager
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.ui.api.KsFoundation
import com.selrira.ui.api.proxy.ProxyController
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.screen.preferences.UtilActivity
import com.selrira.ui.screen.start.KsStartScreenActivity
import com.selrira.ui.utils.managers.BackStackManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** The start, activation, PIN and login jobs, each from the launcher on a fresh device. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NavigationActivityTest {

    @Test
    fun newUserActivatesSetsPinAndReachesTheStartScreen() {
        val driver = AppDriver().start()
        assertEquals(KsFoundation.State.STARTED, KsFoundation.getState())
        assertTrue(driver.top is NavigationActivity)
        driver.run(Steps.ACTIVATE_ALICE)
        assertTrue(driver.top is KsStartScreenActivity)
    }

    @Test
    fun activationRejectsShortAndWrongCodes() {
        val driver = AppDriver().start()
            .run("type ksedittext_activation_user_id alice; type ksedittext_activation_activation_code 48392")
        assertFalse(driver.find("ksbutton_activation_activate").isEnabled)
        // Six digits enable the button, but a code other than the user's must produce the
        // wrong-code message.
        driver.run("type ksedittext_activation_activation_code 999999; click ksbutton_activation_activate")
        assertTrue(driver.screen().contains("User ID or activation code is wrong"))
    }

    @Test
    fun setPinFollowsTheAppConfigRulesAndNeedsTwoEqualPins() {
        val driver = AppDriver().start().run("type ksedittext_activation_user_id alice; " +
            "type ksedittext_activation_activation_code 483920; click ksbutton_activation_activate; " +
            "type ksedittext_activation_pin_pin 1234")
        // Each typed PIN replaces the field's value, so the messages follow the rules in order:
        // too short first, then one digit repeated.
        assertTrue(driver.screen().contains("At least 6 digits"))
        driver.run("type ksedittext_activation_pin_pin 111111")
        assertTrue(driver.screen().contains("Not one digit repeated"))
        // The repeat field differs from the PIN only in its last digit.
        driver.run("type ksedittext_activation_pin_pin 246813; type ksedittext_activation_pin_pin_repeat 246812")
        assertTrue(driver.screen().contains("The PINs do not match"))
        // Continuing with PINs that do not match keeps the user on the navigation activity.
        driver.run("click ksbutton_activation_pin_continue")
        assertTrue(driver.top is NavigationActivity)
    }

    @Test
    fun pinLoginAfterLogoutTellsTheTriesLeft() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        (driver.top as BaseActivity).restartSession()
        // After the session restart the login field is shown, and 111111 is a wrong PIN for the
        // activated user.
        driver.settle().run("type ksedittext_login_pin_field 111111; click ksbutton_login_login")
        // One wrong try leaves two, so three tries are allowed in all.
        assertTrue(driver.screen().contains("You have 2 more tries"))
        driver.run("text OK; type ksedittext_login_pin_field 246813; click ksbutton_login_login")
        assertTrue(driver.top is KsStartScreenActivity)
        // one start screen: back leaves the app
        assertEquals("== (no activity)", driver.back().screen().lines().first())
    }

    @Test
    fun threeWrongPinsLockTheLogin() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        (driver.top as BaseActivity).restartSession()
        for (pin in listOf("111111", "111112", "111113")) {
            // Each wrong PIN's dialog is dismissed with OK. After the loop all three tries are
            // used up.
            driver.settle().run("type ksedittext_login_pin_field $pin; click ksbutton_login_login; text OK")
        }
        // Even the correct PIN is refused once the login is locked.
        driver.run("type ksedittext_login_pin_field 246813; click ksbutton_login_login")
        assertTrue(driver.screen().contains("The login is locked"))
    }

    @Test
    fun backgroundSuspendsAndForegroundResumes() {
        val driver = AppDriver().start()
        assertTrue(BackStackManager.getInstance().isEnabled())
        // Sending the app home must disable the back stack manager until the app is reopened.
        driver.home()
        assertFalse(BackStackManager.getInstance().isEnabled())
        driver.reopen()
        assertTrue(BackStackManager.getInstance().isEnabled())
    }

    @Test
    fun aMissingProxyControllerIsRestoredAndTheAppRelaunched() {
        val driver = AppDriver().start()
        // Clears the static singleton by reflection, as though the process had lost it.
        ReflectionHelpers.setStaticField(ProxyController::class.java, "instance", null)
        driver.launch(android.content.Intent(driver.app, UtilActivity::class.java))
        // requireInstance must now find an instance, which shows that the launch rebuilt it.
        assertNotNull(ProxyController.requireInstance())
        val alarms = shadowOf(driver.app.getSystemService(AlarmManager::class.java))
        // A pending alarm is taken as the scheduled relaunch.
        assertNotNull(alarms.nextScheduledAlarm)
    }
}

