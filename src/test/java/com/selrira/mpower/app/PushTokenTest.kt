package com.selrira.mpower.app

import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.driver.newPushToken
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.screen.until
import com.selrira.ui.utils.managers.KsSharedPreferences
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The push token is uploaded after the login; a new token marks it as to be uploaded again. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PushTokenTest {

    @Test
    fun tokenUploadedAfterLogin() {
        val alice = KsUserIdentifier("default", "alice")
        // a new user's token is to be uploaded; the core's OK to SetPushTokenEvent ends that
        assertTrue(KsSharedPreferences.getInstance().isPushTokenExists(alice))
        AppDriver().start().run(Steps.ACTIVATE_ALICE).until { !KsSharedPreferences.getInstance().isPushTokenExists(alice) }
        assertFalse(KsSharedPreferences.getInstance().isPushTokenExists(alice))
    }

    @Test
    fun newTokenMarksUploadAgain() {
        val app = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        val alice = KsUserIdentifier("default", "alice")
        val preferences = KsSharedPreferences.getInstance()
        // as after an earlier upload of alice's token
        preferences.resetPushTokenUpdated(alice)
        assertFalse(preferences.isPushTokenExists(alice))
        app.newPushToken("token-2")
        assertTrue(preferences.isPushTokenExists(alice))
    }
}
