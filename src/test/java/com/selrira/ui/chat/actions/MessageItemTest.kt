/*
 * Tests for a chat message item in alice's chat with Bob Brown. A link in an incoming text is
 * tapped at its drawn position and must open KsTrustedWebViewActivity with only the link as its
 * URL. A message's long-press menu copies its text to the clipboard and forwards it to Carol
 * Clark, where it arrives as SENT. The helpers find a label by its text and send a real down/up
 * touch pair to it.
 */
package com.selrira.ui.chat.actions

import android.content.ClipboardManager
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.ui.screen.chat.normal.Ks2ChatActivity
import com.selrira.ui.screen.openChat
import com.selrira.ui.screen.until
import com.selrira.ui.screen.webview.KsTrustedWebViewActivity
import com.selrira.wrapper.core.ChatRequests
import com.selrira.wrapper.events.MessageStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A link in a message opens in the trusted web view; a message is copied and forwarded from its long press. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MessageItemTest {

    /**
     * Finds the one TextView in the top activity whose text contains the given text. single()
     * fails if none or more than one matches, so the text must be unique on screen.
     */
    private fun AppDriver.label(text: String): TextView {
        val found = ArrayList<View>()
        top.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.filterIsInstance<TextView>().single()
    }

    /** A finger taps the text where its layout places the link. */
    private fun AppDriver.tapLink(label: TextView, link: String): AppDriver {
        // The link's character offset in the label. The link must be in the text.
        val start = label.text.indexOf(link)
        val layout = label.layout
        val line = layout.getLineForOffset(start)
        // Scans each pixel column of the label and keeps those whose character offset falls inside
        // the link. For a link drawn over columns 40 to 200, xs holds roughly those columns.
        val xs = (0..label.width).filter { layout.getOffsetForHorizontal(line, it.toFloat()) in start until start + link.length }
        // Takes the middle of those columns, about 120 in that example, so the tap lands well
        // inside the link. Layout coordinates exclude padding, so the left padding is added for
        // the view's own coordinates.
        val x = xs[xs.size / 2] + label.totalPaddingLeft.toFloat()
        // The vertical middle of the link's line, shifted by the top padding in the same way.
        val y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + label.totalPaddingTop
        val now = SystemClock.uptimeMillis()
        // A down event and an up event at the same point, 50 ms apart, make a tap.
        label.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        label.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        // The wait gives the link's handler time to start the next activity.
        return run("wait 500")
    }

    @Test
    fun aLinkOpensInTheTrustedWebView() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE).openChat("Bob Brown")
        // The link is followed by a space and more text, so the link must end at the space.
        ChatRequests.running().receiveText("conv-alice-bob", "default/bob", "https://example.org/agenda for tomorrow")
        // The wait lets the chat show the new message before it is searched for.
        driver.run("wait 100")
        driver.tapLink(driver.label("https://example.org/agenda"), "https://example.org/agenda")
        assertEquals(driver.screen(), KsTrustedWebViewActivity::class.java, driver.top.javaClass)
        // The web view's intent must carry the link without the text after it.
        assertEquals("https://example.org/agenda", driver.top.intent.getStringExtra("URL_TO_LOAD"))
    }

    @Test
    fun aMessageIsCopiedAndForwarded() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE).openChat("Bob Brown")
        val text = "Hi Alice, are we still meeting tomorrow?"
        // "hold 1 text" long-presses the message with that text to open its menu, then Copy is
        // tapped.
        driver.run("hold 1 text $text; text Copy")
        val clipboard = driver.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(text, clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Waits until the contact list that Forward opens shows Carol Clark.
        driver.run("hold 1 text $text; text Forward").until { screen().contains("Carol Clark") }
        driver.run("text Carol Clark; click ks_id_button_positive")
        val carol = driver.top as Ks2ChatActivity
        assertEquals("conv-alice-carol", carol.conversationId)
        // The forwarded message is sent asynchronously, so the test waits until it is the last
        // message in Carol's chat.
        driver.until { carol.messageAdapter?.messageList?.lastOrNull()?.messageText == text }
        assertEquals(MessageStatus.SENT, carol.messageAdapter!!.messageList.last().messageStatus)
    }
}
