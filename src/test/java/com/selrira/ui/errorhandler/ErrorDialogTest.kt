/*
 * Tests the error dialogs. Each test raises an event in the running core and reads the screen
 * after it has settled. An error code or a warning type chooses the dialog's text, whether the
 * code is shown, and whether a restart button is offered; some events show no dialog at all. A
 * dialog is closed with Back or OK before the next event, so each screen holds at most one dialog.
 */
package com.selrira.ui.errorhandler

import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.driver.AppDriver
import com.selrira.ui.R
import com.selrira.ui.screen.navigation.NavigationActivity
import com.selrira.ui.screen.start.KsStartScreenActivity
import com.selrira.wrapper.core.MasterControllerCore
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.RuntimeErrorEvent
import com.selrira.wrapper.events.WarningEvent
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ErrorDialogTest {
    /**
     * Sends the event through the running MasterControllerCore, then settles so the dialog is
     * shown before the screen is read.
     */
    private fun AppDriver.raise(event: com.selrira.wrapper.events.EventFrameworkEvent): String {
        MasterControllerCore.running().raise(event)
        return settle().screen()
    }

    @Test
    fun aDisabledAppOffersTheRestartIntoTheLogin() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        val screen = driver.raise(RuntimeErrorEvent(ErrorType.OPERATION_FAILED, "disabled", 500000029))
        assertTrue(screen, driver.app.getString(R.string.ks_ast_015_login_view_alert_text_appdisabled) in screen)
        // The dialog shows the error code in the form [#code].
        assertTrue(screen, "[#500000029]" in screen)
        driver.clickText(driver.app.getString(R.string.ks_chat_alert_button_restart))
        // The restart is asynchronous, so the test polls up to 20 times, 50 ms apart, until
        // NavigationActivity is on top.
        repeat(20) { if (driver.top !is NavigationActivity) { Thread.sleep(50); driver.settle() } }
        assertTrue(driver.screen(), driver.top is NavigationActivity)
    }

    @Test
    fun errorCodesAndWarningTypesChooseTheirDialogs() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        val restart = driver.app.getString(R.string.ks_chat_alert_button_restart)
        // 500000030 disables the app as 500000029 does
        var screen = driver.raise(RuntimeErrorEvent(ErrorType.OPERATION_FAILED, "", 500000030))
        assertTrue(screen, driver.app.getString(R.string.ks_ast_015_login_view_alert_text_appdisabled) in screen && restart in screen)
        // Back closes the dialog before the next event.
        driver.back()
        // a block during a transaction keeps the app running: no restart
        screen = driver.raise(RuntimeErrorEvent(ErrorType.OPERATION_FAILED, "", 500000033))
        assertTrue(screen, driver.app.getString(R.string.ks_sc_ast_tms_008a_verification_failed_app_blocked_message) in screen)
        assertFalse(screen, restart in screen)
        driver.clickText(driver.app.getString(R.string.ks_ok))
        // a code without an entry shows nothing
        screen = driver.raise(RuntimeErrorEvent(ErrorType.OPERATION_FAILED, "", 500000031))
        // "-- dialog --" marks an open dialog in the screen dump; it is absent when no dialog is
        // shown.
        assertFalse(screen, "-- dialog --" in screen)
        // a black-listed warning shows nothing; a listed one its title, with the restart when it is required
        screen = driver.raise(WarningEvent(ErrorType.COULD_NOT_SEND_MESSAGE, "", 0))
        assertFalse(screen, "-- dialog --" in screen)
        screen = driver.raise(WarningEvent(ErrorType.COULD_NOT_DOWNLOAD_MEDIA, "", 0))
        assertTrue(screen, driver.app.getString(R.string.ks_errordialog_could_not_download_media_title) in screen)
        assertFalse(screen, restart in screen)
        driver.clickText(driver.app.getString(R.string.ks_ok))
        // Restart is offered here but not tapped, so the start screen stays on top.
        screen = driver.raise(WarningEvent(ErrorType.SCP_ERROR_WRITING_DATABASE, "", 0))
        assertTrue(screen, driver.app.getString(R.string.ks_errordialog_scp_error_writing_database_message) in screen && restart in screen)
        assertTrue(driver.top is KsStartScreenActivity)
    }
}
