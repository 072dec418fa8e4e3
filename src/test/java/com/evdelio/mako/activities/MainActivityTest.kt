/*
 * Exercises MainActivity end to end under Robolectric, against the stub content server shared
 * through Running. Most tests start from the launcher intent and wait for the home lobby. They
 * then drive tab taps, back presses, key events and view-model states, and check navigation, views
 * and the analytics reports the server recorded. A report count is taken before each action, so
 * only the reports posted after it are examined. DeepLinkManager is reset after every test because
 * its pending link is shared across tests.
 */
package com.evdelio.mako.activities

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.evdelio.mako.R
import com.evdelio.mako.Running
import com.evdelio.mako.Running.waitFor
import com.evdelio.mako.managers.RoutingManager
import com.evdelio.mako.utils.ArticleStickyBannerState
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.BottomNavBarState
import com.evdelio.mako.view.containersFragment.FeedContainerFragment
import com.evdelio.mako.view.containersFragment.HomeContainerFragment
import com.evdelio.mako.view.containersFragment.SectionContainerFragment
import com.evdelio.mako.view.containersFragment.SettingsContainerFragment
import com.evdelio.mako.view.fragments.LobbyFragment
import com.evdelio.mako.view.fragments.WebViewFragment
import com.evdelio.mako.viewModels.MainConfig
import com.google.android.gms.ads.AdView
import com.jalnovan.kscore.helpers.DeepLinkManager
import com.jalnovan.kscore.helpers.Utils
import com.keshet.v1.model.MakoCatDFP
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Set by start() or directly by a test before any of the getters below is read.
     */
    private lateinit var main: MainActivity
    private val nav get() = main.binding.bottomNavigationView
    /**
     * Both getters are re-evaluated on each read, so they follow tab switches and navigation as
     * they happen.
     */
    private val container get() = main.getCurrentContainerFragment()
    private val destination get() = container?.navController?.currentDestination?.id

    @After
    fun tearDown() = DeepLinkManager.reset()

    private fun start() {
        main = Running.startMain().get()
        waitFor { lobbyShown() }
    }

    /**
     * Matches only a LobbyFragment whose "url" argument presence equals sub: the home lobby has
     * none, while a sub-lobby such as news has one. Its recycler must also be shown with at least
     * one row.
     */
    private fun lobbyShown(sub: Boolean = false) = (container?.currentFragment as? LobbyFragment)
        ?.takeIf { (it.arguments?.getString("url") != null) == sub }?.view?.findViewById<ViewGroup>(R.id.recycler_view)
        ?.let { it.isShown && it.childCount > 0 } == true

    /**
     * Requiring the current fragment to be resumed makes each step wait until its fragment
     * transaction has finished, not just until the state flag changes.
     */
    private fun settled(done: () -> Boolean) = waitFor { done() && container?.currentFragment?.isResumed == true }

    /**
     * The parameter container shadows the property, so this.container is the activity's current
     * container fragment.
     */
    private fun tap(id: Int, container: Class<*>) {
        main.findViewById<View>(id).performClick()
        settled { nav.selectedItemId == id && container.isInstance(this.container) }
    }

    private fun back(done: () -> Boolean) {
        main.onBackPressedDispatcher.onBackPressed()
        // A back press that finishes the activity leaves nothing to settle on, so the wait is
        // skipped; this is what lets back { false } return.
        if (!main.isFinishing) settled(done)
    }

    private fun reportMark() = Running.reportCount()
    private fun reports(mark: Int) = Running.reports(mark)

    private fun openNewsLobby() {
        val mark = reportMark()
        // A url argument opens a sub-lobby. The wait also needs a news page_view posted after the
        // mark, so the page is fully reported before the next step.
        container!!.navController!!.navigate(R.id.fragment_lobby, bundleOf("url" to "${Running.server}/mobile/lobby/news.json"))
        settled { lobbyShown(sub = true) && reports(mark).any { it.optString("event_type") == "page_view" && it.optString("item_id") == "news" } }
        // Waiting here keeps the interstitial's dismissal from arriving in the middle of a later
        // step.
        Running.interstitialDone(container!!.currentFragment as LobbyFragment)
    }

    @Test
    fun tabsReportTheirClicksAndBackGoesThroughTheTabStackThenTheTabsMostRecentFirstThenHome() {
        start()
        openNewsLobby()
        val mark = reportMark()
        tap(R.id.feedFragmentContainer, FeedContainerFragment::class.java)
        tap(R.id.sectionFragmentContainer, SectionContainerFragment::class.java)

        // Back from Sections returns to Feed, the previously used tab, not to Home.
        back { nav.selectedItemId == R.id.feedFragmentContainer && container is FeedContainerFragment }
        tap(R.id.settingsFragmentContainer, SettingsContainerFragment::class.java)
        // Settings was reached from Feed, so back returns to Feed again. The next back goes to
        // Home, restoring its news sub-lobby.
        back { nav.selectedItemId == R.id.feedFragmentContainer && container is FeedContainerFragment }
        back { container is HomeContainerFragment && destination == R.id.fragment_lobby }
        assertEquals(R.id.homeFragmentContainer, nav.selectedItemId)
        // Inside Home, back first pops the sub-lobby to the homepage. A further back, with nothing
        // left to pop, finishes the activity.
        back { destination == R.id.homepageFragment }
        back { false }
        assertTrue(main.isFinishing)

        // Taps are reported, also after a back, the tabs that back selects are not.
        fun clicked() = reports(mark).filter { it.optString("event_type") == "click" }.map { it.optString("clicked_item_id") }
        // Reports arrive asynchronously, so the test waits for them. homepage must be absent
        // because Home was reached only by back presses.
        waitFor { clicked().containsAll(listOf("sections", "feed", "settings")) }
        assertFalse(clicked().contains("homepage"))
    }

    @Test
    fun reselectingATabOrTheLogoGoesToTheTabsRootAndAPendingLinkOpensInTheHomeTab() {
        start()
        openNewsLobby()
        // Tapping the Home tab while it is already selected returns it from the sub-lobby to its
        // root.
        main.findViewById<View>(R.id.homeFragmentContainer).performClick()
        settled { destination == R.id.homepageFragment }
        openNewsLobby()
        // The logo inside the current page has the same effect as reselecting the tab.
        container!!.currentFragment!!.requireView().findViewById<View>(R.id.logo).performClick()
        settled { destination == R.id.homepageFragment }

        tap(R.id.settingsFragmentContainer, SettingsContainerFragment::class.java)
        val article = "${Running.server}/news/articles/a2.html"
        // The Settings tab is selected when the link arrives, yet the test expects the link to
        // open as a WebViewFragment in the Home tab.
        DeepLinkManager.updateUrl(article)
        settled { container is HomeContainerFragment && (container?.currentFragment as? WebViewFragment)?.arguments?.getString("url") == article }
    }

    @Test
    fun volumeKeysSetTheMuteFlags() {
        start()
        val audio = main.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The stream volume is set before each key press. The test expects volume-down from 1 to
        // set both mute flags, and volume-up from 0 to clear both.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0)
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        waitFor { main.activityViewModel.isMute.value == true && main.activityViewModel.isShortsMute.value == true }
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        waitFor { main.activityViewModel.isMute.value == false && main.activityViewModel.isShortsMute.value == false }
    }

    @Test
    fun bottomBarStatesAndTheArticleStickyBannerFromTheAdsStandIn() {
        start()
        val vm = main.activityViewModel
        fun state(state: BottomNavBarState, done: () -> Boolean) {
            vm.setBottomNavBarState(state)
            waitFor(done = done)
        }
        // Only a plain ColorDrawable background yields a colour; any other background reads as
        // null, and the wait keeps polling.
        fun background() = (nav.background as? ColorDrawable)?.color
        state(BottomNavBarState.dark) { background() == ContextCompat.getColor(main, R.color.near_black) }
        state(BottomNavBarState.light) { background() == ContextCompat.getColor(main, R.color.white) }
        state(BottomNavBarState.down_no_banner) { nav.visibility == View.INVISIBLE }
        // In the sticky state the bar is visible, and the fragment is padded by a positive bottom
        // amount.
        state(BottomNavBarState.sticky) { nav.visibility == View.VISIBLE && main.binding.fragment.paddingBottom > 0 }

        // Navigating to an article with an ad unit should load one AdView with that unit and
        // remove the fragment's bottom padding.
        RoutingManager.navigateTo("${Running.server}/news/articles/a1.html", container!!.navController!!, main, makoCatDFP = MakoCatDFP(iu = "/news/article"))
        waitFor { vm.articleBannerState.value == ArticleStickyBannerState.LOADED && main.binding.adViewContainer.getChildAt(0) is AdView }
        assertEquals("/news/article", (main.binding.adViewContainer.getChildAt(0) as AdView).adUnitId)
        assertEquals(0, main.binding.fragment.paddingBottom)
        state(BottomNavBarState.down) { main.binding.adBanner.visibility == View.VISIBLE }
        state(BottomNavBarState.up) { main.binding.adBanner.visibility == View.GONE }
        // Returning to sticky removes the article banner's view.
        state(BottomNavBarState.sticky) { main.binding.adViewContainer.childCount == 0 }
    }

    @Test
    fun aPushTagWhoseRegistrationFailsIsRegisteredOnTheNextCall() {
        val context = Running.launch().first.get()
        val prefs = context.getString(R.string.mako_uid_preferences)
        val key = context.getString(R.string.push_tag_key_preferences)
        Utils.saveStringToPreferences(context, prefs, key, "")
        val sources = MainConfig.sources
        // The socket is closed when use ends, so the port is free but nothing listens on it, and
        // the push-tag request fails to connect.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        // Only the setPushTags address is redirected; every other source still points at the stub
        // server.
        MainConfig.sources = sources.copy(setPushTags = sources.setPushTags.replace(Running.server, "http://127.0.0.1:$port"))
        runBlocking { AppUtils.registerTopic(context) }
        // After a failed registration the stored tag stays empty, which is what lets the next call
        // try again.
        assertEquals("", Utils.getStringFromPreferences(context, prefs, key))

        MainConfig.sources = sources
        runBlocking { AppUtils.registerTopic(context) }
        // Once sources are restored, the same call stores the configured push tag.
        assertEquals(MainConfig.params.pushTag, Utils.getStringFromPreferences(context, prefs, key))
    }

    /**
     * Drains the application's started intents, skipping those without a component, and returns
     * null when none remain.
     */
    private fun started() = generateSequence { shadowOf(main.application).nextStartedActivity }.firstOrNull { it.component != null }

    @Test
    fun comingBackAfterALongBackgroundStartsOverWithoutTheSystemSplash() {
        val (pre, next) = Running.launch()
        // Closing the pre-launch screen first keeps its started intents out of later started()
        // calls.
        pre.close() // finished, as the system closes it
        val controller = Running.open(MainActivity::class.java, next)
        main = controller.get()
        controller.pause().stop()
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        controller.restart().resume()
        // A one-minute background period does not start anything.
        assertNull(started())

        controller.pause().stop()
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31))
        controller.restart().resume()
        // After 31 minutes in the background the app restarts. The test bounds the restart
        // threshold only between one and 31 minutes.
        val restart = started()!!
        assertEquals(PreLaunchActivity::class.java.name, restart.component?.className)
        assertTrue(restart.getBooleanExtra("restart", false))
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // Relaunching with the restart intent leads straight to MainActivity.
        assertEquals(MainActivity::class.java.name, Running.launch(restart).second.component?.className)
    }
}
