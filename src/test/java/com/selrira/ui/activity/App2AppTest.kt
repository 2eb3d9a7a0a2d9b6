/*
 * Tests of KsApp2AppActivity, which another app starts to get an authorization code, against a
 * local HTTP server that plays the access manager. Each test activates alice and points
 * accessManagerUrl at that server through reflection. It then launches the activity with
 * launchForAnswer and reads the finished activity's result code and its "authorization" extra. The
 * server's answer decides the case: a 302 redirect gives RESULT_OK and the redirect location, a
 * 200 gives RESULT_CANCELED and a status message, and a port with no listener gives
 * RESULT_CANCELED and SERVER_NOR_REACHABLE.
 */
package com.selrira.ui.activity

import android.app.Activity
import android.content.Intent
import android.util.Base64
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.net.InetSocketAddress
import java.net.ServerSocket

/** Another app asks for an OpenID authorization code of the logged-in user. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class App2AppTest {
    /**
     * Port 0 lets the system pick a free port, which the tests read back from server.address.port.
     * A backlog of 0 means the system default. JUnit builds a new instance for each test, so each
     * test gets its own server.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    /**
     * Holds each request the handler sees, as (request URI, first Cookie header or an empty
     * string). The first test reads it with single(), so exactly one request is expected.
     */
    private val requests = ArrayList<Pair<String, String>>()

    /**
     * Stops the server without waiting for open exchanges, so the next test starts with no server
     * left over.
     */
    @After
    fun stop() = server.stop(0)

    @Test
    fun authorizationCodeFromTheRedirect() {
        // The handler records the request first and then answers with a redirect that carries the
        // code. The activity is expected to return this Location unchanged.
        server.createContext("/") { exchange ->
            requests += exchange.requestURI.toString() to exchange.requestHeaders.getFirst("Cookie").orEmpty()
            exchange.responseHeaders.add("Location", "https://shop.example/cb?code=c0de")
            // A length of -1 sends the 302 with no body.
            exchange.sendResponseHeaders(302, -1)
            exchange.close()
        }
        server.start()
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        ReflectionHelpers.setField(KsAppConfigManager.getInstance().app2appAccessManagement, "accessManagerUrl",
            "http://localhost:${server.address.port}/{ecoId}/authorize")

        // The CLIENT_ID and REDIRECT_URI extras are expected back as the client_id and
        // redirect_uri query parameters.
        val activity = driver.launchForAnswer(Intent(driver.app, KsApp2AppActivity::class.java)
            .putExtra("CLIENT_ID", "shop").putExtra("REDIRECT_URI", "https://shop.example/cb"))

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("https://shop.example/cb?code=c0de", shadowOf(activity).resultIntent.getStringExtra("authorization"))
        val (uri, cookie) = requests.single()
        // startsWith lets more query parameters follow response_type=code.
        assertTrue(uri, uri.startsWith("/default/authorize?client_id=shop&redirect_uri=https://shop.example/cb&scope=openid&response_type=code"))
        // the token the core issued for alice, as the identity provider's cookie
        val token = Regex("saml_authorization=([^;]+);").find(cookie)!!.groupValues[1]
        // The token has dot-separated parts, and the second is the base64url payload. It is
        // decoded with URL_SAFE, so '-' and '_' are read correctly.
        val claims = String(Base64.decode(token.split('.')[1], Base64.URL_SAFE))
        assertTrue(claims, claims.contains("\"sub\":\"alice\"") && claims.contains("\"tenant\":\"default\""))
    }

    @Test
    fun anyAnswerButARedirectIsCancelled() {
        // A plain 200 with no body and no Location header.
        server.createContext("/") { exchange -> exchange.sendResponseHeaders(200, -1); exchange.close() }
        server.start()
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        ReflectionHelpers.setField(KsAppConfigManager.getInstance().app2appAccessManagement, "accessManagerUrl",
            "http://localhost:${server.address.port}/{ecoId}/authorize")
        // Launched with no client extras; only the handling of the 200 answer is checked.
        val refused = driver.launchForAnswer(Intent(driver.app, KsApp2AppActivity::class.java))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).resultCode)
        // The cancel message carries the HTTP status code the server sent.
        assertEquals("Unexpected HTTP Status(200)", shadowOf(refused).resultIntent.getStringExtra("authorization"))
    }

    @Test
    fun anUnreachableServerIsReportedAsSuch() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        // a port on this machine that nothing listens on
        val closedPort = ServerSocket(0).use { it.localPort }
        ReflectionHelpers.setField(KsAppConfigManager.getInstance().app2appAccessManagement, "accessManagerUrl",
            "http://localhost:$closedPort/{ecoId}/authorize")
        val refused = driver.launchForAnswer(Intent(driver.app, KsApp2AppActivity::class.java))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).resultCode)
        assertEquals("SERVER_NOR_REACHABLE", shadowOf(refused).resultIntent.getStringExtra("authorization"))
    }
}
