package com.selrira.securekeyboard

import android.inputmethodservice.KeyboardView
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.selrira.driver.FreshProcessRunner
import com.selrira.ui.R
import com.selrira.ui.screen.preferences.SettingsSteps
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class KeyboardControllerTest {
    @Test
    fun keysTypeDeleteAndSwitchTheKeypads() {
        val driver = SettingsSteps.openSettings().run("text Change PIN")
        val activity = driver.top
        val field = activity.findViewById<EditText>(R.id.ks_id_inputfield_new_pin)
        field.requestFocus()
        // the secure keyboard shows once the system keyboard has had time to close
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val keyboard = activity.findViewById<CustomKeyboardView>(R.id.keyboardview)
        val container = activity.findViewById<View>(R.id.id_keyBoard)
        assertEquals(View.VISIBLE, container.visibility)
        val keys = ReflectionHelpers.callInstanceMethod<KeyboardView.OnKeyboardActionListener>(keyboard, "getOnKeyboardActionListener")
        fun press(vararg codes: Int) = codes.forEach { keys.onKey(it, intArrayOf(it)) }
        fun firstLabel() = keyboard.keyboard.keys[0].label.toString()

        // the PIN fields open on the special keypad (digits)
        assertEquals("1", firstLabel())
        press('1'.code, '3'.code, '5'.code, -5)
        assertEquals("13", field.text.toString())
        press(-1)
        assertEquals("q", firstLabel())
        // shift once: one character, then back to the normal keypad
        press(-2)
        assertEquals("Q", firstLabel())
        press('7'.code)
        assertEquals("q", firstLabel())
        // shift twice keeps the shift keypad; a third time ends it
        press(-2, -2, '8'.code)
        assertEquals("Q", firstLabel())
        press(-2)
        assertEquals("q", firstLabel())
        press(-1, -4)
        assertEquals("~", firstLabel())
        press(-4)
        assertEquals("1", firstLabel())
        assertEquals("1378", field.text.toString())
        press(-3)
        assertEquals(View.GONE, container.visibility)
    }
}
