package com.selrira.ui.screen.login

import android.Manifest
import android.content.pm.PackageManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** B2: the activation's user, tenant and code read from a scanned QR code. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class QRActivationTest {

    /** The device's part: a camera, the permission granted, and the code the camera sees. */
    private fun scan(text: String): AppDriver {
        val driver = AppDriver()
        shadowOf(driver.app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA)
        driver.start().run("click kslabel_activation_scan_qr_code")
        val scanner = (driver.find("ks_id_barcode_scanner") as DecoratedBarcodeView).barcodeView
        ReflectionHelpers.getField<BarcodeCallback>(scanner, "callback")
            .barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))
        return driver.settle()
    }

    @Test
    fun scannedCodeActivates() {
        val driver = scan("activation\r\ndefault\r\n483920\r\nalice\r\n")
        // the code was accepted: the PIN is set next
        assertTrue(driver.screen(), driver.screen().contains("ksedittext_activation_pin_pin_repeat"))
    }

    @Test
    fun unreadableCodeIsReported() {
        val driver = scan("not an activation code")
        assertTrue(driver.screen(), driver.screen().contains("The QR code is not valid."))
    }
}
