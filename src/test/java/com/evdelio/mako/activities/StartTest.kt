/*
 * These Robolectric tests cover the app start, from PreLaunchActivity through to MainActivity,
 * against the stub content server at Running.server. Each test opens an activity through Running
 * or the start helper, then polls with waitFor until the UI, a dialog or the next started activity
 * reaches the expected state. DeepLinkManager and the "mako.server" system property live for the
 * whole process, so tearDown resets both after every test. Dialog checks go through waitForDialog,
 * which reads the latest dialog tracked by ShadowDialog. Text checks go through shows, which
 * searches every text in a view tree.
 */
package com.evdelio.mako.activities

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.evdelio.mako.R
import com.evdelio.mako.Running
import com.evdelio.mako.Running.waitFor
import com.evdelio.mako.view.fragments.LobbyFragment
import com.evdelio.mako.view.fragments.WebViewFragment
import com.evdelio.mako.viewModels.AppStart
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalnovan.kscore.helpers.DeepLinkManager
import com.jalnovan.kscore.helpers.Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.ContentServer
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * A getter rather than a stored value, so each access returns the Application of the
     * Robolectric environment of the running test.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun tearDown() {
        // Clears any link or push id a test stored, so the next test starts as if it had no link.
        DeepLinkManager.reset()
        // Restores the server address that aStoppedServerShowsTheErrorDialog... points at a dead
        // port.
        System.setProperty("mako.server", Running.server)
    }

    @Test
    fun theLauncherLoadsTheConfigAndOpensTheMainScreenWithItsFiveTabsAndTheHomeLobby() {
        val main = Running.startMain().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // The bottom bar must hold exactly five tabs, with the home container selected first.
        assertEquals(5, nav.menu.size())
        assertEquals(R.id.homeFragmentContainer, nav.selectedItemId)
        // The lobby content arrives from the stub server asynchronously, so the test polls until
        // both the fragment type and its served title appear.
        waitFor { main.getCurrentContainerFragment()?.currentFragment is LobbyFragment && shows(main.window.decorView, HOME_TITLE) }
    }

    @Test
    fun anOlderVersionIsToldToUpdateWithTheStoreButtonAlone() {
        // Lowering the installed versionName through the shadow package manager makes the start
        // treat this build as outdated.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionName = "27.0"
        val pre = start(Intent(Intent.ACTION_MAIN))
        val dialog = waitForDialog()
        assertTrue(shows(dialog.window!!.decorView, "יש לעדכן את האפליקציה"))
        // A forced update offers no way to go on, so the negative button must stay hidden.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work that the click posted to the main looper before the test reads the started
        // intent.
        shadowOf(Looper.getMainLooper()).idle()
        // The store link is built from the app's package id, and the launch screen finishes after
        // sending it.
        assertEquals("market://details?id=com.evdelio.mako", shadowOf(pre.get()).nextStartedActivity.dataString)
        assertTrue(pre.get().isFinishing)
    }

    @Test
    fun theOptionalUpdateIsPutOffForItsDaysAndTheStartGoesOn() {
        // Storing "DEV" under AppStart.ENVIRONMENT_KEY makes the start use the environment in
        // which the update is optional.
        Utils.saveStringToPreferences(context, context.getString(R.string.mako_uid_preferences), AppStart.ENVIRONMENT_KEY, "DEV")
        val pre = start(Intent(Intent.ACTION_MAIN))
        val dialog = waitForDialog()
        assertTrue(shows(dialog.window!!.decorView, "יש גרסה חדשה של האפליקציה"))
        // The negative button means "later", so the start must continue to MainActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor { shadowOf(pre.get()).nextStartedActivity?.component?.className == MainActivity::class.java.name }

        val nextCheck = context.getSharedPreferences(context.getString(R.string.prefs_days_to_next_version_control_check), Context.MODE_PRIVATE)
            .getLong(context.getString(R.string.days_to_next_version_control_check), 0)
        // The stored value is an epoch time in milliseconds, three days ahead (259,200,000 ms).
        // Both sides are compared as doubles so that a 60,000 ms delta absorbs the time the test
        // takes.
        assertEquals((System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3)).toDouble(), nextCheck.toDouble(), 60_000.0)
        // Until then the start asks no more.
        Running.launch()
    }

    @Test
    fun aStoppedServerShowsTheErrorDialogAndRetryStartsOnceItIsBack() {
        // Reads Running.server before the property is redirected, so that tearDown can restore it
        // from this value.
        Running.server
        // Binding port 0 gets a free loopback port, and use closes the socket at once, so the app
        // finds nothing listening there.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        System.setProperty("mako.server", "http://127.0.0.1:$port")
        val pre = start(Intent(Intent.ACTION_MAIN))
        val dialog = waitForDialog()
        assertTrue(shows(dialog.window!!.decorView, context.getString(R.string.error_dialog_message)))

        // Starts the stub server on that same port, so the retry press reaches a live server.
        ContentServer.start(port)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { shadowOf(pre.get()).nextStartedActivity?.component?.className == MainActivity::class.java.name }
    }

    @Test
    fun aPushLinkToAnArticleOpensItInTheHomeTab() {
        val article = "${Running.server}/news/articles/a1.html"
        // The push id and the link travel as extras. The second element of the returned pair is
        // the intent handed on to MainActivity.
        val next = Running.launch(Intent().putExtra("pushId", 7).putExtra("deeplink", article)).second
        assertEquals(7, DeepLinkManager.getPushId())
        val main = Running.open(MainActivity::class.java, next).get()
        // The article opens in a WebViewFragment whose "url" argument is the exact link.
        waitFor { (main.getCurrentContainerFragment()?.currentFragment as? WebViewFragment)?.arguments?.getString("url") == article }
        assertEquals(R.id.homeFragmentContainer, main.binding.bottomNavigationView.selectedItemId)
    }

    @Test
    fun aLinkInTheDataOpensItsLobby() {
        val lobby = "${Running.server}/mobile/lobby/news.json"
        val main = Running.startMain(Intent(Intent.ACTION_VIEW, Uri.parse(lobby))).get()
        // startsWith is used because routing adds a query to lobby URLs, as RoutingManagerTest
        // shows with "?platform=mobileApp".
        waitFor {
            (main.getCurrentContainerFragment()?.currentFragment as? LobbyFragment)?.arguments?.getString("url")?.startsWith(lobby) == true &&
                shows(main.window.decorView, NEWS_TITLE)
        }
    }

    @Test
    fun homepageLinksCountAsNoneAndTheAppsOwnLinksAreKept() {
        start(Intent(Intent.ACTION_VIEW, Uri.parse("mako://homepage")))
        // A link to the homepage is stored as an empty string, the same as having no link.
        assertEquals("", DeepLinkManager.url.value)
        start(Intent(Intent.ACTION_VIEW, Uri.parse("mako://news/a1")))
        assertEquals("mako://news/a1", DeepLinkManager.url.value)
        // A kept app link also sets openedByLink.
        assertTrue(DeepLinkManager.openedByLink)
    }

    @Test
    fun aLaunchWithoutALinkOverTheReadyAppOnlyCloses() {
        Running.launch()
        val pre = Robolectric.buildActivity(PreLaunchActivity::class.java, Intent(context, PreLaunchActivity::class.java))
        // Marked as not the task root before create, so onCreate sees an app that is already
        // running.
        shadowOf(pre.get()).setIsTaskRoot(false)
        pre.create()
        assertTrue(pre.get().isFinishing)
        // It finishes without starting anything.
        assertNull(shadowOf(pre.get()).nextStartedActivity)
        // Destroys the controller that this test built by hand, unlike start.
        pre.destroy()
    }

    @Test
    fun aRestartSkipsTheSystemSplashAndShowsTheLogoAtOnce() {
        // The system splash holds the logo layout back until it ends.
        assertNull(start(Intent(Intent.ACTION_MAIN)).get().findViewById<View>(R.id.imgSplashLogo))
        // The "restart" extra makes the logo view exist at once, fully opaque.
        val pre = start(Intent(Intent.ACTION_MAIN).putExtra("restart", true))
        assertEquals(1f, pre.get().findViewById<View>(R.id.imgSplashLogo).alpha)
    }

    private fun start(intent: Intent): ActivityController<PreLaunchActivity> = Running.open(PreLaunchActivity::class.java, intent)

    private fun waitForDialog(): AlertDialog {
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The cast fails if the latest dialog is not an androidx AlertDialog.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    companion object {
        /**
         * Titles the stub server serves for the home lobby and the news lobby, matched as
         * substrings.
         */
        const val HOME_TITLE = "הכנסת אישרה את תקציב המדינה בקריאה שלישית"
        const val NEWS_TITLE = "עכשיו"

        /**
         * True when any text found by Running.texts under the view contains the text as a
         * substring.
         */
        fun shows(view: View, text: String): Boolean = Running.texts(view).any { it.contains(text) }
    }
}
