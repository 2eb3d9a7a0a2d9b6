package com.selrira.ui.screen.webview

import android.content.Intent
import android.webkit.CookieManager
import android.webkit.WebView
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.ui.screen.preferences.UtilActivity
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL

/** G3: the trusted web view shows a page of this machine with the user's identity cookie, and routes what the page asks. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TrustedWebViewTest {
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    private val cookies = ArrayList<String>()
    private val page get() = "http://localhost:${server.address.port}/help"
    private val driver = AppDriver()

    @Before
    fun serve() {
        server.createContext("/help") { exchange ->
            cookies += exchange.requestHeaders.getFirst("Cookie").orEmpty()
            val body = "<html><head><title>Help</title></head><body>How to</body></html>".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    /** The web engine's part: fetches the page the web view was asked to load, with the cookies it holds for it. */
    private fun load(webView: WebView): Int {
        val url = shadowOf(webView).lastLoadedUrl
        val connection = URL(url).openConnection() as HttpURLConnection
        CookieManager.getInstance().getCookie(url)?.let { connection.setRequestProperty("Cookie", it) }
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks()
        return connection.responseCode
    }

    @Test
    fun helpPageWithTheUsersCookie() {
        driver.start().run(Steps.ACTIVATE_ALICE)
        ReflectionHelpers.setField(KsAppConfigManager.getInstance(), "helpUrl", page)
        // the start screen's menu: settings; there the info label, and on the info screen help
        shadowOf(driver.top).clickMenuItem(driver.app.resources.getIdentifier("ks_menu_settings", "id", driver.app.packageName))
        driver.settle().run("click ks_id_label_logout; text Help")

        val webView = driver.find("ks_web_view") as WebView
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
        assertEquals(200, load(webView))
        // the token the core issued for alice, set for the identity provider's domain
        val token = Regex("saml_authorization=([^;]+)").find(cookies.single())!!.groupValues[1]
        assertTrue(token, String(android.util.Base64.decode(token.split('.')[1], android.util.Base64.URL_SAFE)).contains("\"sub\":\"alice\""))
    }

    @Test
    fun specialCommandsAndTheWhitelist() {
        driver.start().run(Steps.ACTIVATE_ALICE)
        // as a chat message's link opens it
        driver.launch(Intent(driver.app, KsTrustedWebViewActivity::class.java).putExtra("URL_TO_LOAD", page))
        val host = driver.top
        val webView = driver.find("ks_web_view") as WebView
        val client = shadowOf(webView).webViewClient

        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:${server.address.port}/next"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://elsewhere.example/"))
        assertEquals("onUrlBlocked https://elsewhere.example/ - WHITE_LIST_ERROR", ShadowToast.getTextOfLatestToast())

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://selrira/SpecialCommand/showInfoScreen"))
        driver.settle()
        assertEquals(UtilActivity::class.java, driver.top.javaClass)
        assertEquals("Info", driver.top.intent.getStringExtra("viewName"))
        driver.back()

        assertTrue(client.shouldOverrideUrlLoading(webView, "ksmpower://scp/closeWebView"))
        driver.settle()
        assertTrue(host.isFinishing)
    }
}
