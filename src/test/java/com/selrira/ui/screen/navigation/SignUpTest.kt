/*
 * Covers sign-up from the activation screen. On the chat path the test types a name into the
 * anonymous activation chat and follows its activate button. It then sets matching PINs and
 * continues, and it ends logged in with the lower-cased name as user ID. If the core refuses
 * anonymous sign-up, the user stays on the navigation activity with an error and is not logged in.
 * A sign-up web view URL in the app config, or a password recovery URL on the first tenant reached
 * through forgot PIN, makes the same sign-up label open a web view instead.
 */
package com.selrira.ui.screen.navigation

import android.webkit.WebView
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.ui.screen.account.logOut
import com.selrira.ui.screen.account.loggedInUserId
import com.selrira.ui.screen.chat.anonymous.signUp
import com.selrira.ui.screen.start.KsStartScreenActivity
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.wrapper.core.AnonymousRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** Sign-up from the activation screen: an activation code from the anonymous activation chat, or from the configured web page. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignUpTest {
    @Test
    fun signUpGetsAnActivationCodeInTheChatAndActivates() {
        val driver = AppDriver().start().signUp()
            .run("type input_text Frank; click id_btn_send; text Activate now; type ksedittext_activation_pin_pin 246813; " +
            "type ksedittext_activation_pin_pin_repeat 246813; click checkbox_activation_pin_use_fingerprint; click ksbutton_activation_pin_continue")
        assertTrue(driver.top is KsStartScreenActivity)
        assertEquals("frank", loggedInUserId())
    }

    @Test
    fun signUpRefusedByTheCoreShowsAnError() {
        val driver = AppDriver().start()
        // Closed after start and before the click, so only the sign-up request meets the refusal.
        AnonymousRequests.running().setSignUpOpen(false)
        driver.run("click kslabel_activation_sign_up")
        assertTrue(driver.top is NavigationActivity)
        assertTrue(driver.screen(), driver.screen().contains("The anonymous user could not be created."))
        // An empty user ID means nobody is logged in.
        assertEquals("", loggedInUserId())
    }

    @Test
    fun configuredSignUpPageInsteadOfTheChat() {
        // Written by reflection before start, so the activation screen already finds the URL.
        ReflectionHelpers.setField(KsAppConfigManager.getInstance(), "anonymousActivationWebviewUrl", "http://localhost:8480/sign-up")
        val driver = AppDriver().start().run("click kslabel_activation_sign_up")
        assertEquals("http://localhost:8480/sign-up", shadowOf(driver.find("ks_web_view") as WebView).lastLoadedUrl)
        assertEquals("", loggedInUserId())
    }

    @Test
    fun forgottenPinsSignUpOpensThePasswordRecoveryPage() {
        ReflectionHelpers.setField(KsAppConfigManager.getInstance().tenants[0], "passwordRecoveryWebviewUrl", "http://localhost:8480/recovery")
        // After logout, forgot PIN leads back to activation, where the sign-up label then opens
        // the recovery page instead of the chat.
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE).logOut().run("click kslabel_login_forgot_pin; click kslabel_activation_sign_up")
        assertEquals("http://localhost:8480/recovery", shadowOf(driver.find("ks_web_view") as WebView).lastLoadedUrl)
    }
}
