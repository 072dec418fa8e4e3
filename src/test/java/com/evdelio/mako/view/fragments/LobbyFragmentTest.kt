/*
 * Robolectric tests of the home lobby. startHome launches MainActivity through an
 * ActivityController kept in app, so tests can pause and resume it, and waits until the home tab's
 * LobbyFragment has rows. The getters container, lobby, list and rows look up the current screen
 * on every access, so they follow navigation. holder scrolls a list to a position and pauses so
 * the row is bound, and shownRows uses it to visit every row and each nested slider or shorts
 * card. Reports are counted from reportsFrom, which markReports sets before each test and can
 * reset partway through one.
 */
package com.evdelio.mako.view.fragments

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evdelio.mako.ItemAdapter
import com.evdelio.mako.R
import com.evdelio.mako.Running
import com.evdelio.mako.activities.MainActivity
import com.evdelio.mako.activities.PlayerActivity
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.ComponentTitleItem
import com.evdelio.mako.model.LobbyItems.HomePageComponentItem
import com.evdelio.mako.model.LobbyItems.LoadMore
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.model.LobbyItems.ShortsAdItem
import com.evdelio.mako.model.ViewType
import com.evdelio.mako.viewHolder.EmptyItemLobbyVH
import com.evdelio.mako.viewHolder.MainItemLobbyVH
import com.evdelio.mako.viewHolder.ShortsAdTeaserLobbyVH
import com.jalnovan.kscore.helpers.NetworkManager
import com.jalnovan.kscore.helpers.NetworkResponse
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class LobbyFragmentTest {
    /**
     * This is an index into the server's recorded reports, and only reports after it are read.
     */
    private var reportsFrom = 0
    private lateinit var app: ActivityController<MainActivity>
    private val main get() = app.get()

    @Before
    fun markReports() {
        reportsFrom = Running.reportCount()
    }

    /** The reports the server recorded since the test began, as the JSON the app posted. */
    private fun reports(): List<JSONObject> = Running.reports(reportsFrom)

    /**
     * Polls until any report recorded since reportsFrom satisfies match.
     */
    private fun waitForReport(match: (JSONObject) -> Boolean) = Running.waitFor(20) { reports().any(match) }

    /**
     * Returns a predicate. A null refreshed skips the flag check. optBoolean yields false when the
     * field is absent, so refreshed = false also matches reports that lack it.
     */
    private fun pageView(itemId: String, refreshed: Boolean? = null) = { r: JSONObject ->
        r.optString("event_type") == "page_view" && r.optString("item_id") == itemId &&
            (refreshed == null || r.optBoolean("refreshed") == refreshed)
    }

    /**
     * Waits by polling the clock through waitFor instead of sleeping the thread. The limit passed
     * is millis / 1000 + 5, so 150 gives 5.
     */
    private fun pause(millis: Long) {
        val end = System.currentTimeMillis() + millis
        Running.waitFor(millis / 1000 + 5) { System.currentTimeMillis() > end }
    }

    /**
     * Each access looks the screen up again. lobby fails with a cast error whenever a non-lobby
     * screen is on top.
     */
    private val container get() = main.getCurrentContainerFragment()!!
    private val lobby get() = container.currentFragment as LobbyFragment
    private val list get() = lobby.requireView().findViewById<RecyclerView>(R.id.recycler_view)
    /**
     * These rows are the adapter's currently submitted list, not the views on screen.
     */
    private val rows: List<BaseItem> get() = (list.adapter as ItemAdapter).currentList

    private fun startHome(intent: Intent = Intent(Intent.ACTION_MAIN)) {
        app = Running.startMain(intent)
        // Both conditions are needed: the lobby must have a view and the adapter must hold rows.
        Running.waitFor(20) { (container.currentFragment as? LobbyFragment)?.view != null && rows.isNotEmpty() }
        // The recommendations stand-in answers none, so the widget's title and placeholders go.
        Running.waitFor { rows.none { it is ComponentTitleItem && it.isOutbrain } }
    }

    /**
     * The 150 ms pause gives the scroll time to bind the row. The !! fails if that position is
     * still not bound.
     */
    private fun holder(recycler: RecyclerView, position: Int): RecyclerView.ViewHolder {
        recycler.scrollToPosition(position)
        pause(150)
        return recycler.findViewHolderForAdapterPosition(position)!!
    }

    /**
     * An id that is not present gives index -1, and the holder lookup then fails on its !!.
     */
    private fun holderOf(id: String) = holder(list, rows.indexOfFirst { it.id == id })

    private fun texts(view: View) = Running.texts(view)

    private fun loadMore() {
        // Fails with an index error if there is no load-more row.
        val row = rows.indexOfFirst { it is LoadMore }
        val button = rows[row]
        holder(list, row).itemView.findViewById<View>(R.id.loadMore).performClick()
        // Compares by identity, so the wait ends only when that exact load-more row has been
        // replaced by the next page.
        Running.waitFor(20) { rows.none { it === button } }
    }

    /** Every row (and every card of a slider) with the holder that shows it and its visible texts. */
    private fun shownRows(recycler: RecyclerView): List<Triple<BaseItem, RecyclerView.ViewHolder, List<String>>> {
        val items = (recycler.adapter as ItemAdapter).currentList
        // Positions are visited in order, and each one pauses 150 ms, so a long list takes
        // correspondingly long.
        return items.indices.flatMap { position ->
            val holder = holder(recycler, position)
            // Only component rows nest, and the search tries the slider list first, then the
            // shorts list.
            val nested = if (items[position] !is HomePageComponentItem) listOf()
            else shownRows(holder.itemView.findViewById(R.id.sliderRecycler) ?: holder.itemView.findViewById(R.id.shortsRecycler))
            // The outer row comes before its nested cards.
            listOf(Triple(items[position], holder, texts(holder.itemView))) + nested
        }
    }

    @Test
    fun theHomeTabShowsTheServedPageWithARowOfEveryKindItsContentHolds() {
        startHome()
        val page = lobby.requireView()
        // The loading skeleton is hidden once the page has loaded.
        assertFalse(page.findViewById<View>(R.id.skeleton_layout).isShown)
        waitForReport(pageView("hp"))
        // The promo banner of the config shows over the page until closed; the sticky banner loads.
        Running.waitFor { page.findViewById<View>(R.id.bannerPromoWrapper).isShown }
        page.findViewById<View>(R.id.close_button).performClick()
        Running.waitFor { !page.findViewById<View>(R.id.bannerPromoWrapper).isShown }
        assertTrue(page.findViewById<View>(R.id.ad_banner).isShown)

        // After two load-mores, shownRows walks the whole list again, so first-page rows appear
        // twice in shown. The set comparisons below ignore the repeats.
        val shown = shownRows(list).toMutableList()
        loadMore()
        loadMore()
        shown += shownRows(list)

        // Fetches pages 1 to 3 straight from the server and collects each teaser's itemType across
        // all components.
        val served = (1..3).flatMap { pageNumber ->
            val json = runBlocking { NetworkManager.get(Running.server + "/mobile/lobby/home.json?page=$pageNumber") }
            val components = (json as NetworkResponse.ResponseJSONObject).response.getJSONArray("components")
            (0 until components.length()).flatMap { c ->
                val teasers = components.getJSONObject(c).getJSONArray("items")
                (0 until teasers.length()).map { teasers.getJSONObject(it).getString("itemType") }
            }
        }.toSet()
        val kinds = shown.map { it.first.itemType.name }.toSet()
        // Every served teaser type must have been shown. Extra kinds, such as the component rows
        // the app builds, do not fail this check.
        assertEquals(served - kinds, setOf<String>())
        assertTrue(kinds.containsAll(listOf("componentTitleText", "componentTitleImage", "loadMore", "shortsComponent", "sliderComponent")))
        for ((item, holder, texts) in shown) {
            // No row may fall back to the empty holder or lay out at zero height, and the type
            // name serves as the failure message.
            assertFalse(item.itemType.name, holder is EmptyItemLobbyVH || holder.itemView.height == 0)
            // Every teaser shows its title, but posters and embeds, which are a picture and a page.
            val title = (item as? LobbyItem)?.title?.text ?: continue
            if (item.itemType !in listOf(ViewType.longPosterTeaser, ViewType.squarePosterTeaser, ViewType.embededTeaser))
                assertTrue(item.itemType.name, texts.any { it.contains(title) })
        }
    }

    @Test
    fun loadMoreAppendsTheNextPagesAndPullToRefreshReloadsTheFirst() {
        startHome()
        // These are the first page's ids, the last of which is the load-more row.
        val first = rows.map { it.id }
        assertTrue(rows.last() is LoadMore)

        loadMore()
        // The next page takes the load-more row's place; the earlier rows stay as they were.
        assertEquals(first.dropLast(1), rows.take(first.size - 1).map { it.id })
        // The second page's first row takes the index where the load-more row stood.
        assertEquals("c-magazine_title", rows[first.size - 1].id)
        assertTrue(rows.last() is LoadMore)
        loadMore()
        // After the third page, the list ends with the footer title and has no load-more row.
        assertEquals("c-footer_title", rows.last().id)
        // The recommendations footer answers none when the list's end is reached, so its title goes.
        list.scrollToPosition(rows.size - 4)
        pause(300)
        list.scrollBy(0, 20000)
        Running.waitFor { rows.none { it.id == "c-footer_title" } }

        waitForReport(pageView("hp", refreshed = true))
        val refresh = lobby.requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        // SwipeRefreshLayout has no getter for its listener, so the private mListener field is
        // read by reflection. Calling onRefresh then acts as a pull, after isRefreshing has been
        // set as a pull would set it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        refresh.isRefreshing = true
        // Resets the report mark, so the next wait sees only reports sent by this refresh.
        markReports()
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The refresh must restore exactly the first page's ids and clear the spinner.
        Running.waitFor(20) { rows.map { it.id } == first && !refresh.isRefreshing }
        waitForReport(pageView("hp", refreshed = true))
    }

    @Test
    fun aLobbyTeaserOpensItsSubLobbyAndBackReturnsToTheHomeLobby() {
        startHome()
        val home = rows.map { it.id }
        holderOf("t7").itemView.performClick()
        // The home lobby has no url argument, so a non-null url shows the sub-lobby has replaced
        // it.
        Running.waitFor(20) { lobby.arguments?.getString("url") != null && lobby.view != null && rows.isNotEmpty() }

        // The sub-lobby opens in the same container, as the lobby destination.
        assertEquals(R.id.fragment_lobby, container.navController!!.currentDestination!!.id)
        val header = lobby.requireView()
        assertEquals("חדשות", header.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(header.findViewById<View>(R.id.back_btn).isShown)
        assertEquals(listOf("news_subMador", "n-top_title", "t42"), rows.take(3).map { it.id })
        waitForReport { it.optString("event_type") == "click" && it.optString("clicked_item_id") == "news" }
        waitForReport(pageView("news"))

        header.findViewById<View>(R.id.back_btn).performClick()
        // Back is done once the url argument is null again and the original rows return in the
        // same order.
        Running.waitFor { lobby.arguments?.getString("url") == null && lobby.view != null && rows.isNotEmpty() }
        assertEquals(home, rows.map { it.id })
        assertFalse(lobby.requireView().findViewById<View>(R.id.back_btn).isShown)
    }

    @Test
    fun teaserClicksAreReportedAndRoutedByTheirAddress() {
        startHome()
        // An article address opens the web view of the home tab.
        holderOf("t6").itemView.performClick()
        Running.waitFor { container.navController!!.currentDestination!!.id == R.id.webViewFragment }
        // The article's address reaches the web view screen as its url navigation argument.
        assertTrue(container.navController!!.currentBackStackEntry!!.arguments!!.getString("url")!!.endsWith("/news/articles/a6.html"))
        waitForReport { it.optString("event_type") == "click" && it.optString("clicked_item_id") == "t6" }

        // Pops the back stack directly instead of pressing back.
        container.navController!!.popBackStack()
        Running.waitFor { (container.currentFragment as? LobbyFragment)?.view != null && rows.isNotEmpty() }
        // A video teaser opens the player with the video of its address.
        holderOf("t4").itemView.performClick()
        val player = shadowOf(main).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        // The video id is taken from the teaser's address and passed as vcmId.
        assertEquals("vod1", player.getStringExtra("vcmId"))
        // An external link, here the sponsored card of the slider, leaves the app.
        holder(holderOf("c-slider").itemView.findViewById(R.id.sliderRecycler), 3).itemView.performClick()
        val external = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, external.action)
        assertTrue(external.dataString!!.endsWith("/news/articles/a10.html"))
    }

    @Test
    fun theMainTeaserTurnsToItsNextPictureAfterTheConfiguredInterval() {
        startHome()
        val image = holderOf("t2").itemView.findViewById<ImageView>(R.id.image)
        // Waits for the first picture to load, then for the drawable to be replaced by a different
        // instance.
        Running.waitFor { image.drawable != null }
        val first = image.drawable
        Running.waitFor { image.drawable != first }
    }

    @Test
    fun theLiveMainTeaserPlaysInPlaceAndStopsWhileTheAppIsPaused() {
        startHome()
        val teaser = holderOf("t1") as MainItemLobbyVH
        val live = teaser.itemView.findViewById<View>(R.id.liveTag)
        val image = teaser.itemView.findViewById<View>(R.id.image)
        // Playing in place means the player view exists, the live tag shows, and the still image
        // is fully transparent.
        Running.waitFor(20) { teaser.isKsPlayerViewExists && live.isShown && image.alpha == 0f }

        // Pausing the activity removes the player and makes the still image opaque again.
        app.pause()
        // The live tag goes with the player.
        Running.waitFor { !teaser.isKsPlayerViewExists && image.alpha == 1f && !live.isShown }
        app.resume()
        // Resuming brings back the player and the live tag.
        Running.waitFor(20) { teaser.isKsPlayerViewExists && live.isShown }
    }

    @Test
    fun theShortsRowLoadsItsAdAsItNearsAndReportsTheAdStart() {
        startHome()
        val shorts = holderOf("c-shorts").itemView.findViewById<RecyclerView>(R.id.shortsRecycler)
        val teasers = (shorts.adapter as ItemAdapter).currentList
        // The shorts row's last card is its ad.
        val ad = teasers.last() as ShortsAdItem
        // Nearing the end, one card before the ad, is enough to fill in the ad.
        shorts.smoothScrollToPosition(teasers.size - 2)
        Running.waitFor(20) { ad.ad != null }
        shorts.smoothScrollToPosition(teasers.size - 1)
        // The ad card gets its own holder type once it is bound.
        Running.waitFor(20) { shorts.findViewHolderForAdapterPosition(teasers.size - 1) is ShortsAdTeaserLobbyVH }
        waitForReport { it.optString("event_type") == "ads" && it.optString("content_type") == "shorts" && it.optString("action") == "ad_start" }
    }

    @Test
    fun aDeepLinkWaitsForTheHomeLobbyAndThenOpens() {
        Running.server
        startHome(Intent(Intent.ACTION_VIEW, Uri.parse(Running.server + "/mobile/lobby/news.json")))
        // The home lobby loads first, and the linked lobby then opens in the same container.
        Running.waitFor(20) { container.navController!!.currentDestination!!.id == R.id.fragment_lobby }
        Running.waitFor(20) { lobby.view != null && rows.isNotEmpty() }
        // The first row belongs to the linked lobby, not to the home page.
        assertEquals("news_subMador", rows.first().id)
    }
}
