/*
 * Checks KsAppDataExchangeHandler.parsePayload on JSON strings. It covers the result type it picks
 * and the userId, ecoId and messageText it hands on. A payload is refused as UnknownPayload when a
 * field its action needs is missing or the action name is unknown, and as NotParseable when it is
 * not a JSON object or is null.
 */
package com.selrira.ui.behavior

import com.selrira.ui.behavior.KsAppDataExchangeHandler.ParsePayloadResultType.NotParseable
import com.selrira.ui.behavior.KsAppDataExchangeHandler.ParsePayloadResultType.ShowConversation
import com.selrira.ui.behavior.KsAppDataExchangeHandler.ParsePayloadResultType.ShowConversationAndSendText
import com.selrira.ui.behavior.KsAppDataExchangeHandler.ParsePayloadResultType.UnknownPayload
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The payload rules of app-to-app data exchange: mandatory fields, actions by name in any case, the text. */
@RunWith(RobolectricTestRunner::class)
class KsAppDataExchangeHandlerTest {
    /**
     * A new handler for each call, so no state passes from one case to the next.
     */
    private fun parse(payload: String?) = KsAppDataExchangeHandler().parsePayload(payload)

    @Test
    fun payloadRules() {
        // The action name is matched in upper case as well. For ShowConversation, any messageText
        // is dropped and comes back as null.
        parse("""{"action":"SHOWCONVERSATION","userId":"bob","ecoId":"default","messageText":"ignored"}""").run {
            assertEquals(listOf(ShowConversation, "bob", "default", null), listOf(resultType, userId, ecoId, messageText))
        }
        parse("""{"action":"showConversationAndSendText","userId":"bob","ecoId":"default","messageText":"Hi"}""").run {
            assertEquals(listOf(ShowConversationAndSendText, "bob", "default", "Hi"), listOf(resultType, userId, ecoId, messageText))
        }
        // Sending text without messageText is refused.
        assertEquals(UnknownPayload, parse("""{"action":"showConversationAndSendText","userId":"bob","ecoId":"default"}""").resultType)
        // ecoId is mandatory, even for showConversation.
        assertEquals(UnknownPayload, parse("""{"action":"showConversation","userId":"bob"}""").resultType)
        // Only the exact action names are taken, not names that extend them.
        assertEquals(UnknownPayload, parse("""{"action":"showConversationX","userId":"bob","ecoId":"default"}""").resultType)
        // Valid JSON that is an array is NotParseable, the same as a null payload.
        assertEquals(NotParseable, parse("[1, 2]").resultType)
        assertEquals(NotParseable, parse(null).resultType)
    }
}
