/*
 * Activates the test user, asks the event stack for the device information and checks the name the
 * device was given: the device model, a space and fourteen digits, at most 32 characters long.
 */
package com.selrira.ui.screen.navigation

import android.os.Build
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.wrapper.events.GetDeviceInformationEvent
import com.selrira.wrapper.events.GetDeviceInformationResultEvent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** After the first login the device gets a name, the model and the time, at most 32 characters. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DeviceNameTest {

    @Test
    fun deviceIsNamedAfterLogin() {
        AppDriver().start().run(Steps.ACTIVATE_ALICE)
        val device = KsEventHandlerStack.getInstance().sendEvent(GetDeviceInformationEvent(null)).get() as GetDeviceInformationResultEvent
        // The model is escaped because a model string can contain regex characters such as dots.
        assertTrue(device.deviceName, device.deviceName.matches(Regex("${Regex.escape(Build.MODEL)} \\d{14}")))
        // A space plus 14 digits take 15 characters, which leaves 17 for the model under this
        // limit.
        assertTrue(device.deviceName.length <= 32)
    }
}
