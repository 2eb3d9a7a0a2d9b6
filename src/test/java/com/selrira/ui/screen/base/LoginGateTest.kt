/*
 * Checks that launching the start screen in a fresh process with no activated user does not stay
 * there. The app ends on NavigationActivity showing the activation's user id field.
 */
package com.selrira.ui.screen.base

import android.content.Intent
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.ui.screen.navigation.NavigationActivity
import com.selrira.ui.screen.start.KsStartScreenActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LoginGateTest {
    @Test
    fun aScreenThatNeedsTheChatOpensTheLoginWhenNobodyIsLoggedIn() {
        val driver = AppDriver().start()
        // Nothing has been activated at this point, so no user is logged in when this launch
        // arrives.
        driver.launch(Intent(driver.app, KsStartScreenActivity::class.java))
        assertTrue(driver.screen(), driver.top is NavigationActivity)
        assertTrue(driver.screen(), "ksedittext_activation_user_id" in driver.screen())
    }
}
