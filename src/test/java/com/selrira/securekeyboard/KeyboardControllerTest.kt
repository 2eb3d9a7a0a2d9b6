/*
 * Exercises the secure keyboard on two screens. On the change-PIN screen it sends key codes
 * straight to the keyboard's action listener and tracks which keypad shows by the label of its
 * first key. On the activation screen it pastes from the clipboard through the field's long-press
 * menu.
 */
package com.selrira.securekeyboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.inputmethodservice.KeyboardView
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.ui.R
import com.selrira.ui.screen.preferences.SettingsSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
        // getOnKeyboardActionListener is protected on KeyboardView, hence the reflective call;
        // press sends each code with itself as the only element of the code array.
        val keys = ReflectionHelpers.callInstanceMethod<KeyboardView.OnKeyboardActionListener>(keyboard, "getOnKeyboardActionListener")
        fun press(vararg codes: Int) = codes.forEach { keys.onKey(it, intArrayOf(it)) }
        fun firstLabel() = keyboard.keyboard.keys[0].label.toString()

        // the PIN fields open on the special keypad (digits)
        assertEquals("1", firstLabel())
        // Digits 1, 3 and 5, then -5, which removes the last character, leave 13; -1 then switches
        // from the digit keypad to the letter one.
        press('1'.code, '3'.code, '5'.code, -5)
        assertEquals("13", field.text.toString())
        press(-1)
        assertEquals("q", firstLabel())
        // shift once: one character, then back to the normal keypad
        press(-2)
        assertEquals("Q", firstLabel())
        // The shifted 7 is typed and the keypad drops back to lower case.
        press('7'.code)
        assertEquals("q", firstLabel())
        // shift twice keeps the shift keypad; a third time ends it
        press(-2, -2, '8'.code)
        assertEquals("Q", firstLabel())
        press(-2)
        assertEquals("q", firstLabel())
        // -1 then -4 reach the keypad starting with ~, and -4 again returns to the digits; the 7
        // and 8 typed above made 1378.
        press(-1, -4)
        assertEquals("~", firstLabel())
        press(-4)
        assertEquals("1", firstLabel())
        assertEquals("1378", field.text.toString())
        // -3 closes the keyboard, hiding its container.
        press(-3)
        assertEquals(View.GONE, container.visibility)
    }

    /** The activation code field takes a pasted code from its long press; a clip without text pastes nothing. */
    @Test
    fun pastesTheActivationCode() {
        val driver = AppDriver().start()
        val clipboard = driver.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val field = driver.find("ksedittext_activation_activation_code") as EditText
        field.requestFocus()
        val now = SystemClock.uptimeMillis()
        // A down and an up 50 ms apart at 5,5 make one tap on the field; settle then runs what
        // that tap started.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        field.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        driver.settle()

        // A clip holding only a URI carries no text, so Paste leaves the field empty.
        clipboard.setPrimaryClip(ClipData.newUri(driver.app.contentResolver, "code", Uri.parse("content://elsewhere/code")))
        field.performLongClick()
        driver.settle()
        driver.run("text Paste")
        assertEquals("", field.text.toString())

        // 483920 is the code that ACTIVATE_ALICE types as well, so reaching the PIN-repeat field
        // shows the pasted code was accepted.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "483920"))
        field.performLongClick()
        driver.settle()
        driver.run("text Paste; type ksedittext_activation_user_id alice; click ksbutton_activation_activate")
        assertTrue(driver.screen(), driver.screen().contains("ksedittext_activation_pin_pin_repeat"))
    }
}
