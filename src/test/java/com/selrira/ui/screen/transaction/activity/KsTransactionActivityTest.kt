/*
 * Pushes an incoming transaction for activated alice and opens it from its notification. It then
 * drives each outcome: approval with the PIN, denial, three wrong PINs ending in a disabled app,
 * discarding the PIN step with back, and expiry. The approve and deny buttons are each confirmed
 * through a dialog text step. Every case that finishes returns to the start screen.
 */
package com.selrira.ui.screen.transaction.activity

import android.os.Looper
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.driver.notifications
import com.selrira.driver.push
import com.selrira.driver.tap
import com.selrira.ui.screen.start.KsStartScreenActivity
import com.selrira.wrapper.core.TransactionRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A transaction the server raises for alice, opened from its notification, approved or denied. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class KsTransactionActivityTest {

    /**
     * seconds is the transaction's lifetime: the default 120 leaves time for the steps, and
     * expiredTransactionTimesOut passes 30 so that it lapses.
     */
    private fun transaction(seconds: Int = 120): AppDriver {
        val app = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        return app.push(TransactionRequests.incoming("Pay 20 EUR to ACME", seconds))
    }

    /**
     * Clicks the approve button, then the dialog's Approve, leaving the caller on the PIN login.
     */
    private fun approve(app: AppDriver) = app.run("click ks_id_btn_approve; text Approve")

    /**
     * The screen dump is the failure message, so a missing text shows what was displayed.
     */
    private fun assertShows(app: AppDriver, text: String) =
        assertTrue(app.screen(), app.screen().contains(text))

    @Test
    fun approveWithPin() {
        val app = transaction().apply { tap(notifications(1).single()) }
        assertShows(app, "ks_id_label_transaction_content: Pay 20 EUR to ACME")
        // 246813 is alice's PIN, so approval completes.
        approve(app).run("type ksedittext_login_pin_field 246813; click ksbutton_login_login")
        assertEquals(KsStartScreenActivity::class.java, app.top.javaClass)
    }

    @Test
    fun deny() {
        val app = transaction().apply { tap(notifications(1).single()) }
        app.run("click ks_id_btn_deny; text Deny")
        assertEquals(KsStartScreenActivity::class.java, app.top.javaClass)
    }

    @Test
    fun wrongPinTakesTriesThenDisables() {
        val app = transaction().apply { tap(notifications(1).single()) }
        // 135790 is wrong, and the tries count down: two more, one more, then the app is disabled
        // on the third.
        approve(app).run("type ksedittext_login_pin_field 135790; click ksbutton_login_login")
        assertShows(app, "Wrong PIN. You have 2 more tries.")
        // OK dismisses the message, and the login click resubmits without any new typing.
        app.run("text OK; click ksbutton_login_login")
        assertShows(app, "Wrong PIN. You have one more try.")
        app.run("text OK; click ksbutton_login_login")
        assertShows(app, "This app has been disabled.")
    }

    @Test
    fun discardEndsTransaction() {
        val app = transaction().apply { tap(notifications(1).single()) }
        // back() on the PIN screen raises a prompt whose Discard ends the transaction.
        approve(app).back().run("text Discard")
        assertEquals(KsStartScreenActivity::class.java, app.top.javaClass)
    }

    @Test
    fun expiredTransactionTimesOut() {
        val app = transaction(seconds = 30)
        // Advances the main looper's clock by 31 seconds, one past the 30-second lifetime, before
        // the notification is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        app.settle().tap(app.notifications(1).single())
        // The lapsed transaction still opens its screen.
        assertEquals(KsTransactionActivity::class.java, app.top.javaClass)
        // The timeout message appears only after 6 more seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertShows(app.settle(), "The transaction has timed out.")
        // OK on the timeout returns to the start screen.
        app.run("text OK")
        assertEquals(KsStartScreenActivity::class.java, app.top.javaClass)
    }
}
