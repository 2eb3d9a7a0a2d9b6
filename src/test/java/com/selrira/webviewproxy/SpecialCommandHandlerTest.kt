/*
 * Calls SpecialCommandHandler's static checks directly on literal URLs, so no web view or app
 * state is set up and the two tests share nothing. The expected pairs fix exactly what
 * parseCommand returns: the matched command first, then the remaining text.
 */
package com.selrira.webviewproxy

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The URL rules of the trusted web view: which URLs are special commands, what they parse to, the whitelist. */
@RunWith(RobolectricTestRunner::class)
class SpecialCommandHandlerTest {

    @Test
    fun specialCommands() {
        // Both URL forms count as special commands: an https path under the SpecialCommand segment
        // and the custom ksmpower scheme.
        assertTrue(SpecialCommandHandler.isSpecialCommand("https://selrira/SpecialCommand/closeWebView"))
        assertTrue(SpecialCommandHandler.isSpecialCommand("ksmpower://scp/startConversation?ecoId=default&userId=bob"))
        // A localhost page is not a command even though the whitelist test accepts it, so being a
        // command and being whitelisted are separate checks.
        assertFalse(SpecialCommandHandler.isSpecialCommand("http://localhost:8480/help"))

        // aliases, in any case; parameters after '?'
        assertEquals(SelriraSpecialCommands.CLOSE_WEB_BROWSER to "CloseBrowser",
            SpecialCommandHandler.parseCommand("https://selrira/SpecialCommand/CloseBrowser"))
        // The second element is the query text after '?', unchanged and in its original order, not
        // the command name.
        assertEquals(SelriraSpecialCommands.AST_ACTIVATION_WITH_ACTIVATION_CODE to "userId=alice&activationCode=483920",
            SpecialCommandHandler.parseCommand("https://selrira/SpecialCommand/astActivateWithActivationCode?userId=alice&activationCode=483920"))
        // scpStartChatConversation is another name that maps to START_CONVERSATION.
        assertEquals(SelriraSpecialCommands.START_CONVERSATION to "ecoId=default&userId=bob",
            SpecialCommandHandler.parseCommand("ksmpower://scp/scpStartChatConversation?ecoId=default&userId=bob"))
        // an unknown command with parameters has no command; one without stays unknown
        assertEquals(null to "x=1", SpecialCommandHandler.parseCommand("https://selrira/SpecialCommand/reboot?x=1"))
        // Without a '?', an unknown name gives UNKNOWN_COMMAND and the whole URL as the second
        // element, rather than null and an empty string.
        assertEquals(SelriraSpecialCommands.UNKNOWN_COMMAND to "https://selrira/SpecialCommand/reboot",
            SpecialCommandHandler.parseCommand("https://selrira/SpecialCommand/reboot"))
    }

    @Test
    fun whitelist() {
        val internal = listOf("http://localhost(:[0-9]+)?(/.*)?", "https://www\\.selrira\\.com/.*")
        assertTrue(SpecialCommandHandler.isWhitelisted("http://localhost:8480/help", internal))
        assertTrue(SpecialCommandHandler.isWhitelisted("https://www.selrira.com/legal", internal))
        // an entry must match the whole URL
        assertFalse(SpecialCommandHandler.isWhitelisted("https://evil.example/?u=http://localhost/", internal))
        // An empty list and a null list both reject every URL, so there is no built-in default
        // whitelist.
        assertFalse(SpecialCommandHandler.isWhitelisted("http://localhost:8480/help", emptyList()))
        assertFalse(SpecialCommandHandler.isWhitelisted("http://localhost:8480/help", null))
    }
}
