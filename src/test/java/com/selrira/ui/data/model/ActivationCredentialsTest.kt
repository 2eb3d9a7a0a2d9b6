/*
 * Tests ActivationCredentials: how parse splits the text of an activation QR code, that it rejects
 * a code with too few lines, and that the credentials come out of a Parcel unchanged.
 */
package com.selrira.ui.data.model

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ActivationCredentialsTest {

    @Test
    fun legacyQrCodeGivesTenantCodeAndUserFromLinesTwoToFour() {
        // Lines are split on CRLF here. Line one is a marker, and lines two to four are tenant,
        // code and user, while the constructor takes them as (code, tenant, user).
        val credentials = ActivationCredentials.parse("activation\r\nt1\r\nabc123\r\nalice\r\n")
        assertEquals(ActivationCredentials("abc123", "t1", "alice"), credentials)
    }

    @Test(expected = IndexOutOfBoundsException::class)
    fun qrCodeWithTooFewLinesIsRejected() {
        // LF-separated text with only three lines fails with an IndexOutOfBoundsException, because
        // no fourth line holds the user.
        ActivationCredentials.parse("activation\nt1\nabc123\n")
    }

    @Test
    fun survivesTheParcelThatHandsItToTheNextScreen() {
        val parcel = Parcel.obtain()
        ActivationCredentials("abc123", "t1", "alice").writeToParcel(parcel, 0)
        // Rewinds the parcel so that CREATOR reads from the start of what was written.
        parcel.setDataPosition(0)
        assertEquals(ActivationCredentials("abc123", "t1", "alice"), ActivationCredentials.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}
