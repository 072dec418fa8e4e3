/*
 * These tests cover RoutingManager. The first test matches URLs against the table that
 * AppStart.fillConfig builds from AppStartTest.CONFIG. The second runs navigateTo inside a started
 * MainActivity against the table served by the stub server. Each call either pushes a back stack
 * entry, which go returns, or starts an activity, which started reads from the shadow.
 */
package com.evdelio.mako.managers

import android.content.Intent
import com.evdelio.mako.R
import com.evdelio.mako.Running
import com.evdelio.mako.activities.PlayerActivity
import com.evdelio.mako.model.PlayVideoInTeaser
import com.evdelio.mako.viewModels.AppStart
import com.evdelio.mako.viewModels.AppStartTest
import com.jalnovan.kscore.ksplayer.helpers.OpenInType
import com.keshet.v1.model.MakoCatDFP
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoutingManagerTest {

    @Test
    fun theFirstPatternMatchingTheWholeUrlChoosesScreenAndAdUnit() {
        // Fills the routing table and ad units that findRoutingAndIuByUrl reads.
        AppStart().fillConfig(JSONObject(AppStartTest.CONFIG))

        val article = RoutingManager.findRoutingAndIuByUrl("https://www.site.example/news/a1")
        assertEquals(OpenInType.ARTICLE, article.routing?.screen)
        // The matched pattern supplies its own ad unit.
        assertEquals("/news/article", article.iu)

        // The invalid pattern is skipped; a blank ad unit falls back to the default one.
        val lobby = RoutingManager.findRoutingAndIuByUrl("https://www.site.example/sport")
        assertEquals(OpenInType.LOBBY, lobby.routing?.screen)
        assertEquals("/default", lobby.iu)

        // Only a whole-URL match counts.
        val none = RoutingManager.findRoutingAndIuByUrl("see https://www.site.example/news/a1")
        assertNull(none.routing)
        assertEquals("/default", none.iu)
    }

    @Test
    fun eachRouteOfTheServedTableAndEachOpenInTypeOpensItsScreenWithItsAdUnit() {
        val main = Running.startMain().get()
        val nav = main.getCurrentContainerFragment()!!.navController!!
        val server = Running.server
        val dfp = MakoCatDFP(iu = "/teaser")
        // Records the current entry, navigates, and returns the new entry only if a different one
        // is on top, so null means no in-app navigation. Every call passes the "/teaser" unit,
        // isDeepLink true and three comments.
        fun go(url: String, openIn: OpenInType = OpenInType.INTERNAL, teaser: PlayVideoInTeaser? = null) = nav.currentBackStackEntry.also {
            RoutingManager.navigateTo(url, nav, main, openIn, teaser, dfp, isDeepLink = true, numberOfComments = 3)
        }.let { before -> nav.currentBackStackEntry!!.takeIf { it !== before } }
        fun web(url: String, openIn: OpenInType = OpenInType.INTERNAL) = go(url, openIn)!!.arguments!!.let {
            assertEquals(R.id.webViewFragment, nav.currentDestination!!.id)
            // Returns the WebViewType argument and the ad unit carried in the parcelled
            // MakoCatDFP.
            it.getString("WebViewType") to it.getParcelable("mako_cat_dfp", MakoCatDFP::class.java)!!.iu
        }
        fun started() = shadowOf(main).nextStartedActivity
        // Drops the activities started while MainActivity came up, so started sees only what
        // routing starts.
        shadowOf(main).clearNextStartedActivities()

        // An article page takes the WebViewType ARTICLE, and the caller's "/teaser" unit is kept.
        assertEquals("ARTICLE" to "/teaser", web("$server/news/articles/a2.html"))
        // A page without a header takes its pattern's ad unit (with its leading slash).
        assertEquals("NOHEADER" to "/promo/offer", web("$server/promo/offer.html", OpenInType.NONE))
        assertEquals("WEBVIEW" to "/teaser", web("$server/pages/about.html"))
        // A type given by the caller is kept.
        assertEquals("ARTICLE" to "/teaser", web("$server/anything.html", OpenInType.ARTICLE))

        go("$server/comments/a2.html")!!.arguments!!.let {
            assertEquals(R.id.commentsFragment, nav.currentDestination!!.id)
            // numberOfComments reaches the comments screen as the "comments" argument.
            assertEquals(3, it.getInt("comments"))
            assertEquals("$server/comments/a2.html", it.getString("url"))
        }
        go("$server/mobile/lobby/news.json")!!.arguments!!.let {
            assertEquals(R.id.fragment_lobby, nav.currentDestination!!.id)
            // Lobby URLs get "?platform=mobileApp" appended, and the deep-link flag passes
            // through.
            assertEquals("$server/mobile/lobby/news.json?platform=mobileApp", it.getString("url"))
            assertTrue(it.getBoolean("isDeepLink"))
        }
        go("$server/mobile/feed/flash.json")!!.arguments!!.let {
            assertEquals(R.id.feedFragment, nav.currentDestination!!.id)
            // The feed screen also receives the caller's ad unit.
            assertEquals("/teaser", it.getParcelable("mako_cat_dfp", MakoCatDFP::class.java)!!.iu)
        }

        // The player takes the ids of its address, else those of the teaser.
        go("$server/video/play.html?vcmid=vod1&channelId=ch-vod&galleryChannelId=g-vod")
        started().let {
            assertEquals(PlayerActivity::class.java.name, it.component!!.className)
            // vcmid, channelId and galleryChannelId in the query become the player's extras.
            assertEquals(listOf("vod1", "ch-vod", "g-vod"), listOf("vcmId", "channelId", "galleryChannelId").map(it::getStringExtra))
        }
        // The teaser's ids and its domoPlay override those in the address.
        go("$server/video/play.html?vcmid=vod1", teaser = PlayVideoInTeaser(videoVcmId = "live1", videoChannelId = "ch-live", videoGalleryChannelId = "g-live", domoPlay = "{}"))
        started().let {
            assertEquals(listOf("live1", "ch-live", "g-live", "{}"), listOf("vcmId", "channelId", "galleryChannelId", "domoPlay").map(it::getStringExtra))
        }

        // An address of no route leaves the app; so does any address the caller sends outside.
        for ((url, openIn) in listOf("https://www.example.org/x" to OpenInType.INTERNAL, "$server/news/articles/a2.html" to OpenInType.EXTERNAL)) {
            // Neither case pushes an entry; both hand the exact URL to an ACTION_VIEW intent.
            assertNull(go(url, openIn))
            started().let {
                assertEquals(Intent.ACTION_VIEW, it.action)
                assertEquals(url, it.dataString)
            }
        }
        // With no app for it, an address sent outside leaves the app where it is.
        shadowOf(main.application).checkActivities(true)
        // With no activity resolving the intent, navigateTo must return without throwing and
        // without recording a started activity.
        assertNull(go("https://www.example.org/x", OpenInType.EXTERNAL))
        assertNull(started())
        // The settings type is no route of its own.
        assertNull(go("$server/news/articles/a2.html", OpenInType.SETTINGS))
        // Neither a back stack entry nor an activity results.
        assertNull(started())
    }
}
