/*
 * Exercises three parts under Robolectric: parsing a feed page from JSON, the feed view model's
 * paging over an in-memory Room store, and the player's fetch of play data. Before each test a
 * local HttpServer answers /play.json with live play data that echoes the request's query, or with
 * 404 when that query contains "none". KsCoreManager is then pointed at that server through a
 * playDataUrl template. The feed pages come from Running.server, and the local server is used
 * there only for a page that does not exist.
 */
package com.jalnovan.kscore

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.evdelio.mako.Running
import com.jalnovan.kscore.feed.model.Author
import com.jalnovan.kscore.feed.model.ExternalLink
import com.jalnovan.kscore.feed.model.FeedItem
import com.jalnovan.kscore.feed.model.FeedPageFactory
import com.jalnovan.kscore.feed.model.Place
import com.jalnovan.kscore.feed.model.room.FeedDatabase
import com.jalnovan.kscore.feed.model.room.FeedLocalRepository
import com.jalnovan.kscore.feed.view.BaseFeedViewModel
import com.jalnovan.kscore.feed.view.BaseVideoFeedVH
import com.jalnovan.kscore.helpers.BaseFeedCallBacks
import com.jalnovan.kscore.helpers.FeedItemType
import com.jalnovan.kscore.ksplayer.helpers.PlayerCallback
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import com.jalnovan.kscore.ksplayer.view.KsPlayerView
import com.jalnovan.kscore.theme.Theme
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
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
class FeedAndPlayerTest {
    /**
     * Started fresh before each test and stopped after it, so no test sees another's requests.
     */
    private lateinit var server: HttpServer
    /**
     * The server's own root address, read by the handler at request time; it must be assigned
     * before any request arrives.
     */
    private lateinit var base: String

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port, so the real port is read back from
        // server.address afterwards.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // One context at "/" catches every path; any path other than /play.json gets an empty
            // body and so a 404.
            createContext("/") { exchange ->
                val body = when (exchange.requestURI.path) {
                    "/play.json" -> if (exchange.requestURI.query.contains("none")) "" else """{"live": true, "videoDetails": {"episodeName": "${exchange.requestURI.query}", "directLink": "$base/media/live.mp4"}}"""
                    else -> ""
                }.toByteArray()
                // An empty body becomes a 404 with length -1, which HttpServer takes as no body;
                // for example "vcmId=none&..." contains "none" and gets this answer.
                exchange.sendResponseHeaders(if (body.isEmpty()) 404 else 200, if (body.isEmpty()) -1 else body.size.toLong())
                // Closing the body stream through use ends the exchange.
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        base = "http://127.0.0.1:${server.address.port}"
        // Called after base is set, so the template carries the real port; the player fills
        // %VCM_ID% and %CHANNEL_ID% from the play item.
        KsCoreManager.init(
            ApplicationProvider.getApplicationContext(), "$base/reports",
            JSONObject().put("enableDomo", false).put("playDataUrl", "$base/play.json?vcmId=%VCM_ID%&channelId=%CHANNEL_ID%")
        )
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * The smallest concrete feed view model: each view holder wraps an empty FrameLayout and adds
     * no behaviour.
     */
    class FeedVM(repo: FeedLocalRepository) : BaseFeedViewModel(repo) {
        override fun createViewHolder(parent: ViewGroup, viewType: Int, callBacks: BaseFeedCallBacks): BaseVideoFeedVH =
            object : BaseVideoFeedVH(FrameLayout(parent.context), callBacks) {}
    }

    @Test
    fun feedItemsFromJsonSkipWhatIsNoObjectAndReadFlatFieldsWithoutNestedOnes() {
        // Four entries go in. Only the first two come out, one read from nested objects and one
        // from flat top-level fields.
        val page = FeedPageFactory.createPageFromJson(JSONObject("""{"shorts": [
            {"vcmId": "a", "type": "mivzakim", "externalLink": {"url": "u", "place": "description"}, "authors": [{"author": "n", "authorImage": {"url": "i"}}]},
            {"vcmId": "b", "type": "Mivzakim", "url": "v", "place": "button", "videoUrl": "m", "name": "x"}, "text", {}]}"""))
        // "Mivzakim" with a capital M gives FeedItemType.none, so the type must match the name
        // exactly.
        assertEquals(listOf(FeedItemType.mivzakim, FeedItemType.none), page.shorts.map { it.type })
        assertEquals(listOf(Author("n", Theme(url = "i"))), page.shorts[0].authors)
        assertEquals(ExternalLink("u", place = Place.description), page.shorts[0].externalLink)
        assertEquals(ExternalLink("v", place = Place.button), page.shorts[1].externalLink)
        // In a flat item, name becomes the single author and videoUrl becomes the video's address.
        assertEquals(listOf("x", "m"), listOf(page.shorts[1].authors.single().name, page.shorts[1].video.videoUrl))
        // Neither flag is in the JSON, so these are the page's defaults.
        assertTrue(page.random)
        assertEquals(60, page.historyFilterDays)
    }

    @Test
    fun feedPagesPutWatchedItemsLastOpenAtTheLinkedItemAndFallBackToTheWatchedOnesOffline() = runBlocking {
        // Queries are allowed on the main thread because the test calls the repository directly
        // inside runBlocking.
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), FeedDatabase::class.java)
            .allowMainThreadQueries().build()
        try {
            val repo = FeedLocalRepository(db.feedDao())
            repo.save(FeedItem(vcmId = "f1"))
            // Saved 61 days ago, one day past the 60-day history filter.
            repo.save(FeedItem(vcmId = "f2"), savedDate = System.currentTimeMillis() - 61 * 24 * 3600_000L)
            val viewModel = FeedVM(repo)
            // The vcmId query names the linked item, f3.
            viewModel.loadPage("${Running.server}/mobile/feed/flash.json?vcmId=f3")
            Running.waitFor { !viewModel.isLoading }
            // f1 watched goes last; f2, watched before the page's 60 days, counts as new and leaves the cache
            assertEquals(listOf("f2", "f3", "f1"), viewModel.items.value.map { it.vcmId })
            // 1 is f3's index in [f2, f3, f1], the item the link named.
            assertEquals(1, viewModel.startPosition)
            assertEquals("feed", viewModel.domoPageView!!.getString("item_id"))
            // The next page is appended after the existing items, not merged into them.
            viewModel.loadNextPage()
            Running.waitFor { !viewModel.isLoading }
            assertEquals(listOf("f2", "f3", "f1", "f4", "f5"), viewModel.items.value.map { it.vcmId })
            assertFalse(viewModel.hasNextPage)
            // A 404 from the local server counts as being offline.
            viewModel.loadPage("$base/missing.json")
            Running.waitFor { !viewModel.isLoading }
            assertEquals(listOf("f1"), viewModel.items.value.map { it.vcmId })
        } finally {
            db.close()
        }
    }

    @Test
    fun playerGetsTheStreamOfAnItemFromItsPlayData() {
        val player = KsPlayerView(ApplicationProvider.getApplicationContext())
        val errors = mutableListOf<String>()
        // The server echoes the query into episodeName, so the check below proves that both
        // placeholders were filled, in order.
        player.prepare(KsPlayItem(vcmId = "live1", channelId = "c"), object : PlayerCallback {
            override fun onPlayerError(message: String) { errors.add(message) }
        })
        Running.waitFor { player.playlist != null }
        assertEquals("vcmId=live1&channelId=c", player.playlist!!.videoDetails!!.episodeName)
        assertTrue(player.isLive())
        assertTrue((0 until player.childCount).any { player.getChildAt(it).visibility == View.VISIBLE })  // its video surface
        // Killing the player removes all of its child views.
        player.killPlayer(ReasonReport.back) {}
        assertEquals(0, player.childCount)

        // The same view is prepared again after the kill; vcmId "none" makes the server answer
        // 404.
        player.prepare(KsPlayItem(vcmId = "none"), object : PlayerCallback {
            override fun onPlayerError(message: String) { errors.add(message) }
        })
        Running.waitFor { errors.isNotEmpty() }
        // single() also shows that the first prepare reported no error.
        assertTrue(errors.single().contains("404"))
    }
}
