package com.selrira.ui.screen.preferences

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import com.selrira.ui.R
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Steps that the settings, info and support tests begin with. */
object SettingsSteps {
    /** alice activated (PIN 246813), then the settings opened from the start screen's menu. */
    fun openSettings(): AppDriver {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        shadowOf(driver.top).clickMenuItem(R.id.ks_menu_settings)
        return driver.settle()
    }

    /** Puts a finger on the view and keeps it there for the given time. */
    fun AppDriver.hold(view: View, seconds: Long): AppDriver {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        return settle()
    }
}
