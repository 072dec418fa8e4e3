/*
 * Checks AppStart's config handling: fillConfig parses a JSON config into the MainConfig
 * singleton, and preInit fetches that config over HTTP and returns a NetworkResponse. preInit
 * takes its base address from the mako.server system property. A local HttpServer serves a body
 * the test can change between calls. Because MainConfig is global, tearDown stops the server,
 * clears the property and resets params.
 */
package com.evdelio.mako.viewModels

import androidx.test.core.app.ApplicationProvider
import com.evdelio.mako.model.Params
import com.jalnovan.kscore.helpers.NetworkResponse
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private var server: HttpServer? = null

    @After
    fun tearDown() {
        server?.stop(0)
        System.clearProperty("mako.server")
        // Only params is reset; the other MainConfig parts keep whatever the last fillConfig set.
        MainConfig.params = Params()
    }

    @Test
    fun configFillsEveryPartAndKeepsDefaultsForMissingKeys() {
        AppStart().fillConfig(JSONObject(CONFIG))

        with(MainConfig) {
            assertEquals(30, versionControlAlert.mandatory.maxAppVersion)
            assertEquals("Update", versionControlAlert.mandatory.updateButton)
            assertEquals(3, versionControlAlert.optional.daysToDisplayAgain)
            assertEquals("app1", params.appId)
            assertEquals(1800000, params.appLifeCycleInMillis)
            assertTrue(params.interstitialOptions.sectionsEnable)
            assertFalse(params.interstitialOptions.lobbyEnable)
            // Keys the config leaves out keep the defaults of Params.
            assertTrue(params.enableDomo)
            assertEquals(3L, params.mainTeaserImageInterval)
            assertEquals("http://h/search?q=%QUERY%", sources.search)
            assertEquals("#101010", appHeader.mobileBackground)
        }
    }

    @Test
    fun preInitLoadsTheConfigFromTheServerSetInTheSystemPropertyAndReportsABadOne() = runBlocking {
        var body = CONFIG
        var path = ""
        // Port 0 lets the system pick a free port, which is read back below through address.port.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Records the last requested path and answers 200 with whatever body holds at that
            // moment, so each preInit below gets the body set just before it.
            createContext("/") { exchange ->
                path = exchange.requestURI.path
                val bytes = body.toByteArray()
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
        System.setProperty("mako.server", "http://127.0.0.1:${server!!.address.port}")
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()

        assertTrue(AppStart().preInit(context) is NetworkResponse.ResponseJSONObject)
        // The path must be the android config path with its %VERSION% placeholder filled in.
        assertTrue(path.startsWith("/mobile/config/app/android/") && !path.contains("%VERSION%"))
        assertEquals("app1", MainConfig.params.appId)

        // A body that is not JSON, and then JSON with params alone, must each give ResponseError.
        body = "<html>maintenance</html>"
        assertTrue(AppStart().preInit(context) is NetworkResponse.ResponseError)
        body = """{"params":{}}"""
        assertTrue(AppStart().preInit(context) is NetworkResponse.ResponseError)
    }

    @Test(expected = JSONException::class)
    fun aConfigWithoutItsPartsIsRejected() {
        // Only params is present and the other sections are absent, so fillConfig throws
        // JSONException.
        AppStart().fillConfig(JSONObject("""{"params":{"appId":"x"}}"""))
    }

    companion object {
        /**
         * Leaves out some keys on purpose, such as interstitialOptions.lobbyEnable. Its routing
         * data also holds a pattern that is not a valid regular expression, and fillConfig must
         * still accept the config.
         */
        val CONFIG = """{
            "versionControlAlert": {
                "mandatory": {"title": "New version", "subtitle": "Please update", "updateButton": "Update", "maxAppVersion": 30},
                "optional": {"cancelButton": "Later", "maxAppVersion": 31, "daysToDisplayAgain": 3}
            },
            "params": {"appId": "app1", "appLifeCycleInMillis": 1800000, "defaultIU": "/default",
                "interstitialOptions": {"sectionsEnable": true}},
            "sources": {"search": "http://h/search?q=%QUERY%", "homepage": "http://h/hp.json"},
            "appHeader": {"mobileBackground": "#101010"},
            "routingData": [
                {"screen": "article", "patterns": [{"expression": "https://www\\.site\\.example/news/.*", "iu": "news/article"},
                                                   {"expression": "(bad", "iu": ""}]},
                {"screen": "LOBBY", "patterns": [{"expression": "https://www\\.site\\.example/.*", "iu": ""}]}
            ]
        }"""
    }
}
