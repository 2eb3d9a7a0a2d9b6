package com.selrira.ui.utils.prelogin

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetSocketAddress

/**
 * The slider before the login shows the tiles of the definition the app config names (a server on this
 * machine), fetched through the core with the app's languages; tiles whose picture address is not valid are left out.
 */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SliderTest {
    private val server = HttpServer.create(InetSocketAddress("localhost", 8486), 0)
    private val languages = ArrayList<String>()

    @Before
    fun serve() {
        server.createContext("/prelogin/slider.json") { exchange ->
            languages += exchange.requestHeaders.getFirst("Accept-Language").orEmpty()
            val body = """{"version": 1, "tiles": [
                {"informationPictureUrl": "http://tiles.example.com/welcome.png", "openUrl": "http://localhost:8486/welcome"},
                {"informationPictureUrl": "not a picture address", "openUrl": ""}]}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun showsTheTilesOfTheDefinition() {
        val driver = AppDriver()
        // the device is on Wi-Fi
        val connectivity = driver.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        driver.start()
        val slider = driver.find("selrira_slider_view") as SelriraSliderView
        // asked for in the app's languages
        assertTrue(languages.toString(), languages.isNotEmpty() && languages.all { it.isNotBlank() })
        assertEquals(1, slider.advertisingAdapter.getRealItemCount())
    }
}
