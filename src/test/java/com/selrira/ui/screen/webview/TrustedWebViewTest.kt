/*
 * Serves a help page and a PDF from an HttpServer on a free localhost port and records each
 * request's Cookie header. The tests then drive KsTrustedWebViewActivity against that server. They
 * check that the help page is fetched with a cookie carrying alice's token. They check how the web
 * view client answers same-host links, other hosts and special command URLs. An offered file must
 * be downloaded with the cookie and handed to a PDF viewer, and the print command must leave a job
 * holding the page's text. Robolectric's WebView fetches nothing, so load performs the fetch
 * itself, with the cookies the app stored.
 */
package com.selrira.ui.screen.webview

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.webkit.CookieManager
import android.webkit.WebView
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.ShadowPrintManager
import com.selrira.driver.Steps
import com.selrira.ui.R
import com.selrira.ui.screen.navigation.NavigationActivity
import com.selrira.ui.screen.preferences.UtilActivity
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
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

/** The trusted web view shows a page of this machine with the user's identity cookie, and routes what the page asks. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TrustedWebViewTest {
    /**
     * Port 0 lets the system pick a free port, and backlog 0 takes the default; page reads the
     * chosen port after binding.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    /**
     * Both handlers append to this list, one entry per request; a request without a Cookie header
     * adds an empty string.
     */
    private val cookies = ArrayList<String>()
    /**
     * A getter, so the URL is built from the bound address each time it is read.
     */
    private val page get() = "http://localhost:${server.address.port}/help"
    private val driver = AppDriver()
    /**
     * The served PDF body, compared later with what the viewer's URI yields.
     */
    private val report = "%PDF-1.4 the report".toByteArray()

    /**
     * Contexts are created before start; stop ends the server after each test with no delay.
     */
    @Before
    fun serve() {
        // The cookie is recorded before the response goes out, so it is in the list by the time
        // the client reads the response code.
        server.createContext("/help") { exchange ->
            cookies += exchange.requestHeaders.getFirst("Cookie").orEmpty()
            val body = "<html><head><title>Help</title></head><body>How to</body></html>".toByteArray()
            // The length is the byte count of the body, not its character count.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.createContext("/report.pdf") { exchange ->
            cookies += exchange.requestHeaders.getFirst("Cookie").orEmpty()
            exchange.sendResponseHeaders(200, report.size.toLong())
            exchange.responseBody.use { it.write(report) }
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    /** The web engine's part: fetches the page the web view was asked to load, with the cookies it holds for it. */
    private fun load(webView: WebView): Int {
        // The URL the activity last asked this web view to load.
        val url = shadowOf(webView).lastLoadedUrl
        val connection = URL(url).openConnection() as HttpURLConnection
        // Sends the cookies CookieManager holds for that URL, so the server sees what the app set;
        // if it holds none, no header is sent.
        CookieManager.getInstance().getCookie(url)?.let { connection.setRequestProperty("Cookie", it) }
        // Runs the client's callbacks for a successful page load.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks()
        // Reading responseCode sends the request and waits for the reply.
        return connection.responseCode
    }

    @Test
    fun helpPageWithTheUsersCookie() {
        driver.start().run(Steps.ACTIVATE_ALICE)
        // Overwrites the private helpUrl field so that the Help entry points at the local server.
        ReflectionHelpers.setField(KsAppConfigManager.getInstance(), "helpUrl", page)
        // the start screen's menu: settings; there the info label, and on the info screen help
        shadowOf(driver.top).clickMenuItem(driver.app.resources.getIdentifier("ks_menu_settings", "id", driver.app.packageName))
        // Opens the info label, then the Help text, which loads helpUrl into ks_web_view.
        driver.settle().run("click ks_id_label_info; text Help")

        val webView = driver.find("ks_web_view") as WebView
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
        // A 200 also means the /help handler ran and recorded the cookie.
        assertEquals(200, load(webView))
        // the token the core issued for alice, set for the identity provider's domain
        val token = Regex("saml_authorization=([^;]+)").find(cookies.single())!!.groupValues[1]
        // The token's second dot-separated part is decoded as URL-safe Base64, and the JSON it
        // holds must give alice as "sub".
        assertTrue(token, String(android.util.Base64.decode(token.split('.')[1], android.util.Base64.URL_SAFE)).contains("\"sub\":\"alice\""))
    }

    @Test
    fun specialCommandsAndTheWhitelist() {
        driver.start().run(Steps.ACTIVATE_ALICE)
        // as a chat message's link opens it
        driver.launch(Intent(driver.app, KsTrustedWebViewActivity::class.java).putExtra("URL_TO_LOAD", page))
        // Kept so that its finishing can still be checked once other activities have come on top.
        val host = driver.top
        val webView = driver.find("ks_web_view") as WebView
        // The client is called directly, so nothing navigates; a true result means the client took
        // the URL over itself.
        val client = shadowOf(webView).webViewClient

        // Same host and port as the page, so false: the web view may load it.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:${server.address.port}/next"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://elsewhere.example/"))
        // Another host is refused, and the toast names the URL and WHITE_LIST_ERROR.
        assertEquals("onUrlBlocked https://elsewhere.example/ - WHITE_LIST_ERROR", ShadowToast.getTextOfLatestToast())

        // The showInfoScreen command opens UtilActivity with the viewName extra Info.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://selrira/SpecialCommand/showInfoScreen"))
        driver.settle()
        assertEquals(UtilActivity::class.java, driver.top.javaClass)
        assertEquals("Info", driver.top.intent.getStringExtra("viewName"))
        // back returns to the web view for the next command.
        driver.back()

        // The closeWebView command under the other scheme finishes the hosting activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "ksmpower://scp/closeWebView"))
        driver.settle()
        assertTrue(host.isFinishing)
    }

    @Test
    fun aFileThePageOffersIsDownloadedAndHandedToAViewer() {
        driver.start().run(Steps.ACTIVATE_ALICE)
        driver.launch(Intent(driver.app, KsTrustedWebViewActivity::class.java).putExtra("URL_TO_LOAD", page))
        val webView = driver.find("ks_web_view") as WebView
        // a PDF viewer is installed on the device, chosen once to open PDFs ("always")
        val viewer = ComponentName("org.example.viewer", "org.example.viewer.PdfActivity")
        // The filter a default-category ACTION_VIEW of application/pdf must match to reach the
        // viewer.
        val view = IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("application/pdf") }
        // Registers the viewer activity and its PDF filter in the shadow package manager.
        shadowOf(driver.app.packageManager).apply { addActivityIfNotPresent(viewer); addIntentFilterForActivity(viewer, view) }
        // Makes the viewer the preferred handler for that filter; the call is deprecated, hence
        // the suppression.
        @Suppress("DEPRECATION") driver.app.packageManager.addPreferredActivity(view, IntentFilter.MATCH_CATEGORY_TYPE, null, viewer)

        // the page offers its report, the user allows storage, the device's download provider fetches it
        shadowOf(webView).downloadListener.onDownloadStart("http://localhost:${server.address.port}/report.pdf", "Mozilla",
            "attachment; filename=\"report.pdf\"", "application/pdf", report.size.toLong())
        // The allow and download steps grant storage and let the download finish, as the comment
        // above describes.
        driver.settle().run("allow; download")
        // The app then asks whether to display report.pdf.
        assertTrue(driver.screen(), "message: Display document  report.pdf" in driver.screen())
        // The last request, the file's download, carried the identity cookie.
        assertTrue(cookies.last().startsWith("saml_authorization="))
        // The yes answer is taken from the string resource.
        driver.clickText(driver.app.getString(R.string.ks_yes))

        // outside holds the intents that left the app; exactly one is expected.
        val handed = driver.outside.single().intent
        assertEquals(Intent.ACTION_VIEW to "application/pdf", handed.action to handed.type)
        // The intent's content URI must read back, through the app's content resolver, exactly the
        // served bytes.
        assertArrayEquals(report, driver.app.contentResolver.openInputStream(handed.data!!)!!.readBytes())
    }

    @Test
    fun thePagesLoginAndActivationCommandsRestartIntoTheLoginAndTheActivation() {
        driver.start().run(Steps.ACTIVATE_ALICE)
        // Read once, since each command's confirmation uses it.
        val continueText = driver.app.getString(R.string.ks_ast_015_login_view_fingerprint_continue)
        // Opens a fresh web view, sends the command, confirms leaving alice's session, then waits
        // for NavigationActivity.
        fun command(url: String) {
            driver.launch(Intent(driver.app, KsTrustedWebViewActivity::class.java).putExtra("URL_TO_LOAD", page))
            val webView = driver.find("ks_web_view") as WebView
            // The client must take the command over itself, so the result is true.
            assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url))
            // alice is logged in: the app asks before it leaves her session
            driver.settle().clickText(continueText)
            // Settles up to 50 times with 50 ms sleeps, about 2.5 seconds, until
            // NavigationActivity is on top; the loop itself never fails.
            repeat(50) { if (driver.top !is NavigationActivity) { Thread.sleep(50); driver.settle() } }
        }

        command("https://selrira/SpecialCommand/astLogin")
        // After astLogin, alice logs in again with her PIN so that the next command also finds her
        // session.
        driver.run("type ksedittext_login_pin_field 246813; click ksbutton_login_login")

        // The query supplies bob's userId, his activationCode and the tenantId.
        command("ksmpower://scp/astActivateWithActivationCode?userId=bob&activationCode=771205&tenantId=default")
        // the restart carries the command and bob's code into his activation (its end: SpecialCommandActivationTest)
        val restart = driver.top.intent
        // The extras are read by name from the restart intent; the tenant is not checked.
        assertEquals(listOf("AST_ACTIVATION_WITH_ACTIVATION_CODE", "bob", "771205"),
            listOf("IntentSpecialCommandType", "USER_ID", "ACTIVATION_CODE").map { restart.getStringExtra(it) })
        // Ends by looking up the activation's PIN field on the screen.
        driver.find("ksedittext_activation_pin_pin")
    }

    @Test
    fun thePagesPrintCommandPrintsThePage() {
        driver.start().run(Steps.ACTIVATE_ALICE)
        driver.launch(Intent(driver.app, KsTrustedWebViewActivity::class.java).putExtra("URL_TO_LOAD", page))
        val webView = driver.find("ks_web_view") as WebView
        // The printWebView command is handled by the client itself.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://selrira/SpecialCommand/printWebView"))
        // Each recorded job is a name and file pair, and single() requires exactly one.
        val (name, file) = ShadowPrintManager.jobs.single()
        // The job is named after the app, plus " Document".
        assertEquals(driver.app.getString(R.string.app_name) + " Document", name)
        // ISO-8859-1 maps each byte to one character, and Tj is PDF's text-showing operator, here
        // applied to the page's title and body text.
        assertTrue(file.readText(Charsets.ISO_8859_1).contains("(Help How to) Tj"))
    }
}
