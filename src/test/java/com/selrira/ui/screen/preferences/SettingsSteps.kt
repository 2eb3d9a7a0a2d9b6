package com.selrira.ui.screen.preferences

import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import com.selrira.ui.R
import org.robolectric.Shadows.shadowOf

/** Steps that the settings, info and support tests begin with. */
object SettingsSteps {
    /** alice activated (PIN 246813), then the settings opened from the start screen's menu. */
    fun openSettings(): AppDriver {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        shadowOf(driver.top).clickMenuItem(R.id.ks_menu_settings)
        return driver.settle()
    }
}
