package com.selrira.ui.screen.login

import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The activation's user, tenant and code read from a scanned QR code. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class QRActivationTest {

    /** The scanner opened (the camera permission allowed) and shown this code. */
    private fun scan(text: String) = AppDriver().start().run("click kslabel_activation_scan_qr_code; allow; scan $text")

    @Test
    fun scannedCodeActivates() {
        val driver = scan("activation\\r\\ndefault\\r\\n483920\\r\\nalice\\r\\n")
        // the code was accepted: the PIN is set next
        assertTrue(driver.screen(), driver.screen().contains("ksedittext_activation_pin_pin_repeat"))
    }

    @Test
    fun unreadableCodeIsReported() {
        val driver = scan("not an activation code")
        assertTrue(driver.screen(), driver.screen().contains("The QR code is not valid."))
    }
}
