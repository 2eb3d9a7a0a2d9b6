/*
 * Activates and logs out, has the account backend release an update, and then logs in with the PIN
 * so that the update check runs at login. An optional update shows a notice with its expiry and
 * can be put off with Later to reach the start screen. A necessary update has no Later button, and
 * its update button must destroy the activity that showed it.
 */
package com.selrira.ui.screen.navigation

import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.ui.screen.account.logOut
import com.selrira.ui.screen.start.KsStartScreenActivity
import com.selrira.wrapper.core.AccountRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import android.view.View
import org.robolectric.shadows.ShadowDialog
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A released app version is offered at login; a necessary one must be installed before the app is used. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class UpdateTest {

    /**
     * Setup shared by both tests. The release happens while logged out so that the next login sees
     * it, and necessary picks the mandatory variant.
     */
    private fun loginAfterRelease(necessary: Boolean): AppDriver {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE).logOut()
        AccountRequests.releaseUpdate(necessary)
        return driver.run("type ksedittext_login_pin_field 246813; click ksbutton_login_login")
    }

    @Test
    fun availableUpdateCanWait() {
        val driver = loginAfterRelease(false)
        assertTrue(driver.screen(), driver.screen().contains("An update is available. This version expires in"))
        driver.run("text Later")
        assertEquals(KsStartScreenActivity::class.java, driver.top.javaClass)
    }

    @Test
    fun necessaryUpdateClosesTheAppForTheUpdate() {
        val driver = loginAfterRelease(true)
        val screen = driver.screen()
        assertTrue(screen, screen.contains("An update is necessary."))
        assertFalse(screen, screen.contains("Later"))
        val navigation = driver.top
        // the dialog's update button (its title reads the same): the app closes for the store's update
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        driver.settle()
        // The navigation activity kept earlier must now be destroyed, and that is how the app
        // closing shows up here.
        assertTrue(navigation.isDestroyed)
    }
}
