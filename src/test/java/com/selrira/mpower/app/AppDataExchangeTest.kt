/*
 * Drives AppDataExchangeActivity as another app would, with the payload in the
 * selriraAppDataExchangePayload extra, and checks the result code and the text answered under that
 * same extra. exchange launches it through the driver. The last test builds the activity directly
 * so it can feed back the answer of the screen the activity forwarded to.
 */
package com.selrira.mpower.app

import android.app.Activity
import android.content.Intent
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.ui.activity.launchForAnswer
import com.selrira.ui.screen.chat.normal.Ks2ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Another app hands a payload to show a conversation (and send a text); the app answers with a result code. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppDataExchangeTest {
    private val driver = AppDriver()

    /**
     * Pairs the result code with the answered text; the text is null when no result intent was
     * set.
     */
    private fun exchange(payload: String?): Pair<Int, String?> {
        val intent = Intent(driver.app, AppDataExchangeActivity::class.java)
        // A null payload leaves the extra out entirely, which is the "no payload found" case
        // below.
        if (payload != null) intent.putExtra("selriraAppDataExchangePayload", payload)
        val activity = driver.launchForAnswer(intent)
        return shadowOf(activity).resultCode to shadowOf(activity).resultIntent?.getStringExtra("selriraAppDataExchangePayload")
    }

    @Test
    fun showsTheConversationAndSendsTheText() {
        driver.start().run(Steps.ACTIVATE_ALICE)
        val answer = exchange("""{"action":"showConversationAndSendText","userId":"dave","ecoId":"default","messageText":"Hello Dave"}""")
        assertEquals(0 to "ok", answer)
        // the chat with dave, with the text to send
        assertEquals(Ks2ChatActivity::class.java, driver.top.javaClass)
        assertEquals("Hello Dave", driver.top.intent.getStringExtra("EXTRA_MESSAGE_TEXT_TO_SEND"))
    }

    @Test
    fun resultCodes() {
        driver.start().run(Steps.ACTIVATE_ALICE)
        // The codes shown here are 2 for a missing or non-JSON payload, 1 for an unknown action
        // and 3 for an unknown user, while 0 with "ok" is success.
        assertEquals(2 to "no payload found", exchange(null))
        assertEquals(2 to "not parsable", exchange("showConversation bob"))
        assertEquals(1 to "unknown action", exchange("""{"action":"deleteConversation","userId":"bob","ecoId":"default"}"""))
        assertEquals(3 to "user not found", exchange("""{"action":"showConversation","userId":"nobody","ecoId":"default"}"""))
    }

    /** The forwarded screen may close without an answer (the back key); the caller then gets a cancel. */
    @Test
    fun aForwardedScreenClosedWithoutAnAnswerIsACancel() {
        driver.start().run(Steps.ACTIVATE_ALICE)
        val activity = Robolectric.buildActivity(AppDataExchangeActivity::class.java, Intent(driver.app, AppDataExchangeActivity::class.java)
            .putExtra("selriraAppDataExchangePayload", "showConversation bob")).setup().get()
        // Hands back the intent the activity started for a result, as if that screen closed with
        // RESULT_CANCELED and no data.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
