/*
 * Opens Change PIN from the settings and fills in valid PINs so that Save is enabled. It then
 * checks that Save drops a touch flagged as obscured, accepts an unflagged one, and gives
 * accessibility services no text.
 */
package com.selrira.ui.utils.extensions

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.selrira.ui.R
import com.selrira.ui.screen.preferences.SettingsSteps
import com.selrira.driver.FreshProcessRunner
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A hardened screen (change PIN) takes no touch while another window covers it, and tells screen readers nothing. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ViewHardeningTest {

    /**
     * Builds a one-pointer ACTION_DOWN at (5, 5); the last argument of obtain is the event flags,
     * where FLAG_WINDOW_IS_OBSCURED goes.
     */
    private fun touch(flags: Int): MotionEvent {
        val now = SystemClock.uptimeMillis()
        val properties = arrayOf(MotionEvent.PointerProperties().apply { id = 0 })
        val coords = arrayOf(MotionEvent.PointerCoords().apply { x = 5f; y = 5f })
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, flags)
    }

    @Test
    fun obscuredTouchesAreRefused() {
        // 246813 is the current PIN, and the new PIN 135792 is typed twice so that Save enables.
        val driver = SettingsSteps.openSettings().run("text Change PIN; type ks_id_inputfield_current_pin 246813; " +
            "type ks_id_inputfield_new_pin 135792; type ks_id_inputfield_new_pin_reenter 135792")
        val save = driver.find("ks_id_button_save")
        // Save must be enabled, so any refused touch is due to the obscured filter.
        assertTrue(save.isEnabled && save.filterTouchesWhenObscured)
        // dispatchTouchEvent returns false when the view filters the obscured event out.
        assertFalse(save.dispatchTouchEvent(touch(MotionEvent.FLAG_WINDOW_IS_OBSCURED)))
        // With flags 0 the same touch is handled, so the refusal above comes from the flag alone.
        assertTrue(save.dispatchTouchEvent(touch(0)))

        val info = android.view.accessibility.AccessibilityNodeInfo.obtain()
        save.onInitializeAccessibilityNodeInfo(info)
        // The node filled in by Save must carry no text.
        assertTrue("no text for screen readers", info.text.isNullOrEmpty())
    }
}
