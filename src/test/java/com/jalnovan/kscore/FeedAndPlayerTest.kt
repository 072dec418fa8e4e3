package com.jalnovan.kscore

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.jalnovan.kscore.feed.model.FeedItem
import com.jalnovan.kscore.feed.model.room.FeedDatabase
import com.jalnovan.kscore.feed.model.room.FeedLocalRepository
import com.jalnovan.kscore.feed.view.BaseFeedViewModel
import com.jalnovan.kscore.feed.view.BaseVideoFeedVH
import com.jalnovan.kscore.helpers.BaseFeedCallBacks
import com.jalnovan.kscore.ksplayer.helpers.PlayerCallback
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import com.jalnovan.kscore.ksplayer.view.KsPlayerView
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedAndPlayerTest {
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val body = when (exchange.requestURI.path) {
                    "/feed.json" -> """{"random": false, "domoPageView": {"item_id": "feed"}, "shorts": [{"vcmId": "f1"}, {"vcmId": "f2"}, {"vcmId": "f3"}]}"""
                    "/play.json" -> if (exchange.requestURI.query.contains("none")) "" else """{"live": true, "videoDetails": {"episodeName": "${exchange.requestURI.query}", "directLink": "$base/media/live.mp4"}}"""
                    else -> ""
                }.toByteArray()
                exchange.sendResponseHeaders(if (body.isEmpty()) 404 else 200, if (body.isEmpty()) -1 else body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        base = "http://127.0.0.1:${server.address.port}"
        KsCoreManager.init(
            ApplicationProvider.getApplicationContext(), "$base/reports",
            JSONObject().put("enableDomo", false).put("playDataUrl", "$base/play.json?vcmId=%VCM_ID%&channelId=%CHANNEL_ID%")
        )
    }

    @After
    fun stopServer() = server.stop(0)

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    class FeedVM(repo: FeedLocalRepository) : BaseFeedViewModel(repo) {
        override fun createViewHolder(parent: ViewGroup, viewType: Int, callBacks: BaseFeedCallBacks): BaseVideoFeedVH =
            object : BaseVideoFeedVH(FrameLayout(parent.context), callBacks) {}
    }

    @Test
    fun feedPutsWatchedItemsLastAndFallsBackToTheWatchedOnesOffline() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), FeedDatabase::class.java)
            .allowMainThreadQueries().build()
        try {
            val repo = FeedLocalRepository(db.feedDao())
            repo.save(FeedItem(vcmId = "f1"))
            val viewModel = FeedVM(repo)
            viewModel.loadPage("$base/feed.json")
            waitUntil { !viewModel.isLoading }
            assertEquals(listOf("f2", "f3", "f1"), viewModel.items.value.map { it.vcmId })
            assertEquals("feed", viewModel.domoPageView!!.getString("item_id"))
            viewModel.loadPage("$base/missing.json")
            waitUntil { !viewModel.isLoading }
            assertEquals(listOf("f1"), viewModel.items.value.map { it.vcmId })
        } finally {
            db.close()
        }
    }

    @Test
    fun playerGetsTheStreamOfAnItemFromItsPlayData() {
        val player = KsPlayerView(ApplicationProvider.getApplicationContext())
        val errors = mutableListOf<String>()
        player.prepare(KsPlayItem(vcmId = "live1", channelId = "c"), object : PlayerCallback {
            override fun onPlayerError(message: String) { errors.add(message) }
        })
        waitUntil { player.playlist != null }
        assertEquals("vcmId=live1&channelId=c", player.playlist!!.videoDetails!!.episodeName)
        assertTrue(player.isLive())
        assertTrue((0 until player.childCount).any { player.getChildAt(it).visibility == View.VISIBLE })  // its video surface
        player.killPlayer(ReasonReport.back) {}
        assertEquals(0, player.childCount)

        player.prepare(KsPlayItem(vcmId = "none"), object : PlayerCallback {
            override fun onPlayerError(message: String) { errors.add(message) }
        })
        waitUntil { errors.isNotEmpty() }
        assertTrue(errors.single().contains("404"))
    }
}
