/*
 * Robolectric tests of the feed tab on a 360 by 760 dp screen. openFeedTab starts the app, selects
 * the tab and waits until the feed list has a row, and the helpers list, shown and text then read
 * the first visible row. Watched items are read from the application's feedLocalRepo, and
 * forgetWatched deletes them after each test. Each test therefore begins without the items the one
 * before recorded.
 */
package com.evdelio.mako.view.fragments

import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.evdelio.mako.R
import com.evdelio.mako.Running
import com.evdelio.mako.activities.MainActivity
import com.evdelio.mako.activities.MyApplication
import com.evdelio.mako.viewHolder.FeedItemVH
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class FeedTest {
    private lateinit var main: MainActivity
    /**
     * The lookup is null until the feed screen's view is attached, which openFeedTab allows for
     * with ?: 0. The id is taken from the kscore library's R class.
     */
    private val list: RecyclerView? get() = main.findViewById(com.jalnovan.kscore.R.id.feedRecyclerView)
    /**
     * Child 0 is the item on screen, because each item fills the list, as the first test asserts.
     */
    private val shown: View get() = list!!.getChildAt(0)
    private fun text(id: Int) = shown.findViewById<TextView>(id).text.toString()

    /**
     * first() takes the flow's current list once and returns it, so the call does not collect
     * forever.
     */
    private fun watched() = runBlocking { (main.application as MyApplication).feedLocalRepo.getItems().first() }

    @After
    fun forgetWatched() = runBlocking {
        // Deletes each stored item one by one.
        watched().forEach { (main.application as MyApplication).feedLocalRepo.delete(it) }
    }

    private fun openFeedTab() {
        main = Running.startMain().get()
        // Setting selectedItemId switches the tab the same way a tap on it would.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = R.id.feedFragmentContainer
        Running.waitFor { (list?.childCount ?: 0) > 0 }
    }

    @Test
    fun theFeedTabShowsItsItemsOnePerScreenAndAnItemsLinkOpensItsArticle() {
        openFeedTab()
        // Exactly one row is attached, and it is exactly as tall as the list.
        assertEquals(1, list!!.childCount)
        assertEquals(list!!.height, shown.height)
        assertEquals("הכנסת אישרה את תקציב המדינה בקריאה שלישית", text(R.id.title))
        assertEquals("כתב החדשות", text(R.id.author_text))
        shown.findViewById<View>(R.id.externalUrl).performClick()
        // The item's link navigates, within the feed's own navigation controller, to the web view
        // destination.
        Running.waitFor { Navigation.findNavController(list!!).currentDestination?.id == R.id.webViewFragment }
    }

    @Test
    fun theShownItemPlaysAndWhenItEndsTheFeedMovesOnAndKeepsTheWatchedOne() {
        openFeedTab()
        // The second item's title appears only after the first item's playback ends and the list
        // moves on.
        Running.waitFor(20) { text(R.id.title) == "מזג האוויר: גשם ראשון צפוי בסוף השבוע" }
        // By then, the store must hold exactly the first item, f1.
        Running.waitFor { watched().map { it.vcmId } == listOf("f1") }
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        openFeedTab()
        // The first page has three items. Scrolling to its last one loads the next page, bringing
        // the count to five.
        assertEquals(3, list!!.adapter!!.itemCount)
        list!!.smoothScrollToPosition(2)
        Running.waitFor { list!!.adapter!!.itemCount == 5 }
        list!!.smoothScrollToPosition(4)
        Running.waitFor { text(R.id.title) == "מחקר חדש: שינה טובה משפרת את הזיכרון" }
    }

    @Test
    fun aFeedDeepLinkOpensTheFeedAtItsItem() {
        // With vcmId=f3 in the feed link, the app must open the feed directly at that item.
        main = Running.startMain(Intent(Intent.ACTION_VIEW, Uri.parse("${Running.server}/mobile/feed/flash.json?vcmId=f3"))).get()
        Running.waitFor(20) { (list?.childCount ?: 0) > 0 }
        assertEquals("בנק ישראל הותיר את הריבית ללא שינוי", text(R.id.title))
        // A feed opened by link shows a back button.
        assertTrue(main.findViewById<View>(com.jalnovan.kscore.R.id.back).isShown)
    }

    @Test
    fun volumeDownToZeroMutesTheCurrentVideo() {
        openFeedTab()
        val current = list!!.getChildViewHolder(shown) as FeedItemVH
        // Waits until the player view has been bound to this holder's own play item.
        Running.waitFor { current.ksPlayerView.getKsPlayItem() === current.ksplayItem }
        assertFalse(current.ksPlayerView.isMute)
        // With the music stream at volume 1, one volume-down press brings it to zero, and the
        // shown player must then report itself muted.
        main.getSystemService(AudioManager::class.java).setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0)
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        Running.waitFor { current.ksPlayerView.isMute }
    }
}
