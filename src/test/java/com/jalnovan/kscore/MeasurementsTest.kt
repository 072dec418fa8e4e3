/*
 * Checks how reports are built and sent through KsCoreManager and CoreViewModel. A local server
 * puts each body posted to /reports, parsed as JSON, into a queue, and the tests poll that queue
 * with timeouts. A null after the wait shows that nothing was sent. Each test calls init itself
 * with its own enableDomo value, a config with an appId, and fabricated pages that define a
 * "settings" page view and its "rate" click.
 */
package com.jalnovan.kscore

import androidx.test.core.app.ApplicationProvider
import com.jalnovan.kscore.ksmeasurements.helpers.CustomReportValue
import com.jalnovan.kscore.ksmeasurements.helpers.EventType
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.ksmeasurements.model.schema.SchemaMapFactory
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MeasurementsTest {
    private lateinit var server: HttpServer
    /**
     * The server's thread adds to this queue and the test thread polls it; LinkedBlockingQueue
     * lets the two share it.
     */
    private val posted = LinkedBlockingQueue<JSONObject>()

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/reports") { exchange ->
                posted.add(JSONObject(exchange.requestBody.bufferedReader().readText()))
                // 204 with length -1 means no response body, and close ends the exchange.
                exchange.sendResponseHeaders(204, -1)
                exchange.close()
            }
            start()
        }
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * The last argument defines the fabricated pages: "settings" has a page view and one click,
     * "rate".
     */
    private fun init(enableDomo: Boolean) = KsCoreManager.init(
        ApplicationProvider.getApplicationContext(),
        "http://127.0.0.1:${server.address.port}/reports",
        JSONObject().put("enableDomo", enableDomo).put("appId", "app1"),
        JSONObject("""{"settings": {"pageView": {"item_id": "settings"}, "clicks": {"rate": {"clicked_item_id": "rate"}}}}"""),
    )

    @Test
    fun reportMapsStartAtNoneAndUnsetMandatoryFieldsGoOutAsError() = runBlocking {
        init(enableDomo = true)
        // The second argument becomes the timestamp, read back as the Long 42.
        val map = KsCoreManager.prepareReport(EventType.click, 42)
        assertEquals(42L, map.getValue(Name.timestamp).getReportValue())
        // app_id is filled from the config passed to init.
        assertEquals("app1", map.getValue(Name.app_id).reportValue)
        assertEquals(CustomReportValue.none, map.getValue(Name.item_id).getReportValue())
        SchemaMapFactory.setReportValue(map, Name.network, "ignored")    // no such field in a click
        assertFalse(map.containsKey(Name.network))

        // a native screen's page view, then a click on it, as the app's view models send them
        val viewModel = CoreViewModel()
        // reportRefreshed = true sends a page view with refreshed set to true.
        viewModel.getCustomPage("settings", reportRefreshed = true)
        val pageView = posted.poll(5, TimeUnit.SECONDS)!!
        assertEquals("page_view", pageView.getString("event_type"))
        assertEquals("settings", pageView.getString("item_id"))
        assertTrue(pageView.getBoolean("refreshed"))
        assertEquals("error", pageView.getString("channel_id"))           // mandatory, never set
        assertFalse(pageView.has("channel_depth"))                        // optional, never set: left out
        assertTrue(pageView.getString("device_id").isNotBlank())
        // The page and click ids must both exist in the fabricated pages for a click to be sent.
        viewModel.reportFabricatedClick("settings", "rate")
        val click = posted.poll(5, TimeUnit.SECONDS)!!
        assertEquals(listOf("click", "settings", "rate"), listOf("event_type", "item_id", "clicked_item_id").map { click.getString(it) })
        assertTrue(click.getString("click_id").isNotBlank())
        viewModel.reportFabricatedClick("settings", "none")                 // no such click: nothing sent
        assertEquals(null, posted.poll(300, TimeUnit.MILLISECONDS))

        assertEquals("settings", KsCoreManager.getFabricatedPageViewById("settings").getString("item_id"))
        // Each call returns its own copy, so changing one does not change what the next call
        // returns.
        KsCoreManager.getClickItemForFabricatedPage("settings", "rate").put("changed", true)
        assertFalse(KsCoreManager.getClickItemForFabricatedPage("settings", "rate").has("changed"))
    }

    @Test
    fun nothingIsPreparedOrSentWhenReportingIsOff() = runBlocking {
        init(enableDomo = false)
        assertTrue(KsCoreManager.prepareReport(EventType.ads, 1).isEmpty())
        assertFalse(KsCoreManager.report(EventType.ads, SchemaMapFactory.createSchemaMap(EventType.ads)))
        assertEquals(null, posted.poll(200, TimeUnit.MILLISECONDS))
    }
}
