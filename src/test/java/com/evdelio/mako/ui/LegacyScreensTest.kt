/*
 * Drives the older screens end to end under Robolectric against the server at Running.server:
 * splash, main list, channel and article lists, article viewer, talkbacks, settings, video, ads,
 * remote images and the welcome screen. Most tests call Legacy.startApp first, build an activity,
 * act on its views and follow the intents it starts through the shadow's started-activity queue.
 * Work done on background threads is awaited with waitFor. Work posted to the main looper is run
 * by idling the looper, sometimes for a set time so that delays expire.
 */
package com.evdelio.mako.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evdelio.mako.App
import com.evdelio.mako.Legacy
import com.evdelio.mako.Running
import com.evdelio.mako.Running.waitFor
import com.evdelio.mako.R
import com.evdelio.mako.api.loadConfig
import com.evdelio.mako.banners.AdsManager
import com.evdelio.mako.objects.Channel
import infra.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LegacyScreensTest {
    /**
     * Polls until the activity has started another one. nextStartedActivity removes the intent
     * from the shadow's queue, so repeated calls return later starts in order.
     */
    private fun next(a: Activity): Intent {
        var i: Intent? = null
        waitFor { i = shadowOf(a).nextStartedActivity; i != null }
        return i!!
    }

    /**
     * The most recently created AlertDialog, whether or not an earlier one is still showing.
     */
    private fun lastDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /** Opens article [guid] of channel [c] the way the lists do (App.loadItem) and returns ArticleViewer's intent. */
    private fun articleIntent(app: App, c: Channel, guid: String): Intent {
        // The channel is set on the app before loadItem is given a bare item that carries only the
        // guid.
        app.setChannel(c)
        // A plain activity is built only to act as the host that starts the viewer.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        app.loadItem(host, Channel.Item().apply { mGUID = guid })
        return next(host)
    }

    @Test
    fun splashLoadsTheConfigAsksAboutPushAndOpensMainWithTheHomepageAndTicker() {
        Running.server
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        // The first dialog asks about push; pressing its positive button is what makes push
        // enabled below.
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        lastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val intent = next(splash)
        assertEquals(Main::class.java.name, intent.component!!.className)
        assertTrue(Utils.isPushEnabled(splash))

        val main = Robolectric.buildActivity(Main::class.java, intent).setup().get()
        val groups = main.expandableListView.expandableListAdapter
        // The three top-level groups of the main list, in the order the config gives them.
        assertEquals(listOf("ראשי", "חדשות", "ספורט"), (0..2).map { (groups.getGroup(it) as Channel).mName })
        // Child 1 of group 1 is the row that opens the rest of that channel.
        assertEquals("עוד ב\"חדשות\" >>", (groups.getChild(1, 1) as Channel.Item).mTitle)
        // The ticker keeps its items in a private field, so it is read through reflection.
        val ticker = NewsFlashesView::class.java.getDeclaredField("mItems").apply { isAccessible = true }
        assertEquals(3, (ticker.get(main.findViewById(R.id.news_flashes)) as Array<*>).size)
        // Another dialog is shown once Main is up, replacing the push dialog as the latest one.
        assertEquals("ברוכים הבאים", shadowOf(lastDialog()).title)
    }

    @Test
    fun splashBelowTheMinimumVersionOffersTheUpdate() {
        // The app instance is set up by hand because Splash here is only created, not taken
        // through the full setup.
        App.initInstance(ApplicationProvider.getApplicationContext())
        // Per the test name, a minimum of 486 puts the app below the required version.
        loadConfig("<config><version><minimum>486</minimum><app-url>app.id</app-url></version></config>")
        val splash = Robolectric.buildActivity(Splash::class.java).create().get()
        // Called directly instead of waiting for loading to finish.
        splash.OnLoadingDone()
        assertEquals(splash.getString(R.string.VERSION_NOT_VALID_DEF_MESSAGE), shadowOf(lastDialog()).message)
        lastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the button click posted, which starts the store page and finishes the
        // splash.
        shadowOf(Looper.getMainLooper()).idle()
        // The store link is built from the config's app-url.
        assertEquals("market://details?id=app.id", shadowOf(splash).nextStartedActivity.dataString)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun mainOpensTeasersChannelsLiveNewsRefreshesAndReportsPages() {
        Legacy.startApp()
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        val list = main.expandableListView
        // Flat position 1 is the first row after the first group's header, which is a teaser here.
        list.performItemClick(null, 1, 0)
        assertEquals(ArticleViewer::class.java.name, next(main).component!!.className)
        assertEquals("הגשם הראשון ירד בצפון", App.getInstance().article.mTitle)

        // The same "more in this channel" row as in the splash test, reached through its flat
        // position.
        list.performItemClick(null, list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(1, 1)), 0)
        assertEquals(ArticleList::class.java.name, next(main).component!!.className)
        assertEquals(3, App.getInstance().channel.mItems.size)

        main.findViewById<View>(R.id.live_news).performClick()
        val live = shadowOf(main).nextStartedActivity
        // The live-news button is asserted right after the click, with no wait, and carries the
        // pre-roll address in its extras.
        assertEquals(Running.server + "/media/vod.mp4", live.getStringExtra(VideoPlayer.PRE_ROLL_EXTRA_URL))

        val before = main.expandableListAdapter
        main.findViewById<View>(R.id.refresh).performClick()
        // Refresh installs a new adapter object, so identity, not equality, tells that it has
        // finished.
        waitFor { main.expandableListAdapter !== before }
        assertEquals(3, main.expandableListAdapter.groupCount)

        val menu = shadowOf(main).optionsMenu
        assertEquals(listOf("הגדרות", "\u05D4\u05DB\u05D9 \u05E0\u05E6\u05E4\u05D9\u05DD", "\u05D5\u05D9\u05D3\u05D0\u05D5", "ערוצים"), (0 until menu.size()).map { menu.getItem(it).title })
        // clickMenuItem takes a menu item id, so 3 here is the id of the item that opens
        // ChannelList.
        shadowOf(main).clickMenuItem(3)
        assertEquals(ChannelList::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The report log path comes from a system property, with a default relative path.
        val reports = java.io.File(System.getProperty("mako.reports", "target/reports.jsonl"))
        // Waits for a page-view report whose page query is "main/1001", URL-encoded.
        waitFor { reports.exists() && reports.readText().contains("/reports/legacy/page-view\",\"query\":\"page=main%2F1001") }
    }

    @Test
    fun channelListShowsTheChannelsWithTheirIconsAndLoadsOne() {
        val app = Legacy.startApp()
        val screen = Robolectric.buildActivity(ChannelList::class.java).setup().get()
        val list = screen.listView
        // The row is built straight from the adapter, with no recycled view.
        val row = list.adapter.getView(0, null, list)
        assertEquals("חדשות", row.findViewById<TextView>(R.id.title).text)
        // A non-null drawable shows that the icon was loaded.
        assertTrue(row.findViewById<RemoteImageView>(R.id.image).drawable != null)
        list.performItemClick(row, 0, 0)
        assertEquals(ArticleList::class.java.name, next(screen).component!!.className)
        assertEquals("news", app.channel.mGUID)
        assertEquals("הרכבת תפעל גם בלילה", app.channel.mItems[0].mTitle)
    }

    @Test
    fun articleListShowsTheChannelAndRefreshesIt() {
        val app = Legacy.startApp()
        app.setChannel(app.channels[1])
        // The second channel is made current before the screen is built, so the screen opens on
        // it.
        val screen = Robolectric.buildActivity(ArticleList::class.java).setup().get()
        assertEquals("ספורט", screen.title)
        // The list stays empty until refresh loads the channel's items.
        assertEquals(0, screen.listView.adapter.count)
        screen.findViewById<View>(R.id.refresh).performClick()
        waitFor { screen.listView.adapter.count == 1 }
        val row = screen.listView.adapter.getView(0, null, screen.listView)
        assertEquals("ניצחון בדקה האחרונה", row.findViewById<TextView>(R.id.title).text)
    }

    @Test
    fun articleViewerRendersTheArticleAndOpensTalkbacksAndVideos() {
        val app = Legacy.startApp()
        val controller = Robolectric.buildActivity(ArticleViewer::class.java, articleIntent(app, app.channels[0], "1001")).setup()
        val screen = controller.get()
        val html = shadowOf(screen.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL.data
        // The article HTML must hold the heading, the byline with its date, the photo credit, the
        // video link with its ampersand escaped, and the body text.
        for (part in listOf("<h1>הגשם הראשון ירד בצפון</h1>", "נועה לוי | 04/02/2024", "צילום: דן כהן", "gm.asp?id=1001_h264&amp;ak=null", "הגשם הראשון של העונה"))
            assertTrue(part, html.contains(part))
        assertEquals("1520", screen.findViewById<TextView>(R.id.view_count).text.toString())

        screen.findViewById<View>(R.id.talkbacks_top).performClick()
        assertEquals(Talkbacks::class.java.name, next(screen).component!!.className)
        assertEquals(2, app.talkbacks.size)

        // The viewer's video links are followed only after the ad config has a banner for area
        // "news", slot "maavaron_v". With that in place, the started screen is PreVideoMaavaron.
        waitFor { AdsManager.getInstance().getBannerInfo("news", "maavaron_v") != null }
        val web = screen.findViewById<WebView>(R.id.webview)
        // Calls the WebView client directly, as a tap on the video link inside the article would.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, Running.server + "/legacy/video/gm.asp?id=1001")
        val video = shadowOf(screen).nextStartedActivity
        assertEquals(PreVideoMaavaron::class.java.name, video.component!!.className)
        assertEquals(Running.server + "/legacy/video/gm.asp?id=1001", video.getStringExtra(PreVideoMaavaron.EXTRA_URL))
        // No assertion follows: the test passes as long as pausing and resuming with no current
        // channel throws nothing.
        controller.pause()
        app.setChannel(null)
        controller.resume().pause()
    }

    @Test
    fun talkbacksListsTheArticlesTalkbacksAndAddTalkbackPostsOne() {
        val app = Legacy.startApp()
        val viewer = Robolectric.buildActivity(ArticleViewer::class.java, articleIntent(app, app.channels[0], "1001")).setup()
        viewer.get().findViewById<View>(R.id.talkbacks_top).performClick()
        // Talkbacks is built from the intent the viewer started, so it gets the same extras.
        val screen = Robolectric.buildActivity(Talkbacks::class.java, next(viewer.get())).setup().get()
        viewer.pause()
        assertEquals("2", screen.findViewById<TextView>(R.id.talkbacks_count).text.toString())
        // Position 1 is the second talkback, whose number is shown as ".2".
        val row = screen.listView.adapter.getView(1, null, screen.listView)
        assertEquals(listOf(".2", "זהירות בכבישים", "הכבישים חלקים, סעו לאט.", "משה", "04/02/2024 11:40"),
            listOf(R.id.number, R.id.title, R.id.text, R.id.name, R.id.date).map { row.findViewById<TextView>(it).text.toString() })

        screen.findViewById<View>(R.id.add_talkback).performClick()
        val add = Robolectric.buildActivity(AddTalkback::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val send = add.findViewById<Button>(R.id.btn_send)
        // Send stays disabled until name, title and text are filled in.
        assertFalse(send.isEnabled)
        add.findViewById<EditText>(R.id.edit_name).setText("דנה")
        add.findViewById<EditText>(R.id.edit_title).setText("תגובה לדוגמה")
        add.findViewById<EditText>(R.id.edit_desc).setText("תודה על הכתבה")
        send.performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("תודה, קיבלנו את תגובתך"))
        assertTrue(add.isFinishing)
        // The server's store keeps what was posted; reading it back shows the talkback arrived
        // tied to article 1001.
        val store = URL(Running.server + "/store/legacy/template.SINGLEPORTLET/")
        waitFor { store.readText().contains("תגובה לדוגמה") }
        assertTrue(store.readText().contains("\"contentVCMId\":\"1001\""))
    }

    @Test
    fun settingsShowsTheVersionAndSwitchesPushAndTextDirection() {
        Legacy.startApp()
        val screen = Robolectric.buildActivity(Settings::class.java).setup().get()
        assertEquals("גרסה 28.0", screen.findViewById<TextView>(R.id.version).text.toString())
        // One click turns push on; the text-direction checkbox flips a global flag, so the test
        // compares against its earlier value instead of a fixed one.
        screen.findViewById<CheckBox>(R.id.checkBoxAllowNotifications).performClick()
        assertTrue(Utils.isPushEnabled(screen))
        val direction = Utils.mSwitchTextDirection
        screen.findViewById<CheckBox>(R.id.checkBoxSwitchTextDirection).performClick()
        assertEquals(!direction, Utils.mSwitchTextDirection)
        screen.findViewById<View>(R.id.mako).performClick()
        assertEquals("market://search?q=Mako", shadowOf(screen).nextStartedActivity.dataString)
    }

    @Test
    fun videoPlayerPreparesThePreRollThenHandsTheVideoToThePlayer() {
        Legacy.startApp()
        val url = Running.server + "/media/live.mp4"
        val preRoll = Running.server + "/media/vod.mp4"
        // Registers a 1000 ms duration for the pre-roll source with no preparation delay, so the
        // shadow media player can prepare it.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
            org.robolectric.shadows.util.DataSource.toDataSource(preRoll), org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0))
        val intent = Intent().putExtra(VideoPlayer.EXTRA_URL, url).putExtra(VideoPlayer.PRE_ROLL_EXTRA_URL, preRoll)
        val screen = Robolectric.buildActivity(VideoPlayer::class.java, intent).setup().get()
        val holder = shadowOf(screen.findViewById<android.view.SurfaceView>(R.id.surface)).fakeSurfaceHolder
        // The fake surface holder does not call its callbacks by itself, so the test calls
        // surfaceCreated.
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        // The player field is private and is read through reflection.
        val player = VideoPlayer::class.java.getDeclaredField("mMediaPlayer").apply { isAccessible = true }.get(screen) as android.media.MediaPlayer
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.PREPARED, shadowOf(player).state)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val play = shadowOf(screen).nextStartedActivity
        assertEquals(url, play.dataString)
        assertEquals("video/*", play.type)
        assertTrue(screen.isFinishing)

        // With no pre-roll, or with one the media player has no info for, the video is handed on
        // straight away.
        for (none in listOf(null, Running.server + "/media/none.mp4")) {
            val other = Robolectric.buildActivity(VideoPlayer::class.java, Intent(intent).putExtra(VideoPlayer.PRE_ROLL_EXTRA_URL, none)).setup().get()
            val surface = shadowOf(other.findViewById<android.view.SurfaceView>(R.id.surface)).fakeSurfaceHolder
            surface.callbacks.forEach { it.surfaceCreated(surface) }
            assertEquals(url, shadowOf(other).nextStartedActivity.dataString)
            assertTrue(other.isFinishing)
        }
    }

    @Test
    fun remoteImageShowsTheNewestRequestOnly() {
        Running.server
        val view = RemoteImageView(ApplicationProvider.getApplicationContext(), null)
        // A null address comes first and must not get in the way of the next request.
        view.setImageUrl(null)
        view.setImageUrl(Running.server + "/legacy/img/none.png")
        // The loader thread of the missing image, which is joined below so that it has finished
        // before the check.
        val old = RemoteImageView::class.java.getDeclaredField("mThread").apply { isAccessible = true }.get(view) as Thread
        val bitmap = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
        // Put in the image cache under the next address before that address is requested.
        infra.ImageCacheManager.add(Running.server + "/legacy/img/red.png", bitmap)
        view.setImageUrl(Running.server + "/legacy/img/red.png")
        old.join()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        // Even though the older request finishes later, the view keeps the newest request's
        // bitmap.
        assertEquals(bitmap, (view.drawable as android.graphics.drawable.BitmapDrawable).bitmap)
    }

    @Test
    fun maavaronShowsTheAreasAdThenStartsItsIntent() {
        val app = Legacy.startApp()
        // The interstitial needs the ad config to hold a "maavaron" banner for area "news" first.
        waitFor { AdsManager.getInstance().getBannerInfo("news", "maavaron") != null }
        val screen = Robolectric.buildActivity(ChannelList::class.java).setup().get()
        // Settings is only the target that the interstitial should start once it is done.
        val next = Intent(screen, Settings::class.java)
        Maavaron(screen, next).start("טוען", app.channels[0])
        val ad = screen.findViewById<android.view.ViewGroup>(R.id.maavaron).getChildAt(0) as WebView
        waitFor { shadowOf(ad).webViewClient != null }
        // onPageFinished is called by hand, since the test WebView does not load the ad page.
        shadowOf(ad).webViewClient.onPageFinished(ad, null)
        waitFor { screen.findViewById<View>(R.id.maavaron_container).visibility == View.VISIBLE }
        // Three seconds of looper time lets the interstitial's delay run out, after which it
        // starts its intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(Settings::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun preVideoMaavaronShowsItsBreakThenPlaysTheVideo() {
        Legacy.startApp()
        val url = Running.server + "/legacy/video/gm.asp?id=1004"
        val screen = Robolectric.buildActivity(PreVideoMaavaron::class.java, Intent().putExtra(PreVideoMaavaron.EXTRA_URL, url)).setup().get()
        // Runs the posted setup so that the skip button is shown.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.skip).visibility)
        // Four seconds of looper time lets the break run out, after which the video address is
        // started and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(url, shadowOf(screen).nextStartedActivity.dataString)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun welcomeScreenSwitchesTextDirectionAndContinuesToMain() {
        val screen = Robolectric.buildActivity(WelcomeScreenActivity::class.java).setup().get()
        val title = screen.findViewById<CustomTextView>(R.id.welcomeTextTitle)
        assertTrue(title.text.startsWith("ברוכים הבאים"))
        assertTrue(title.typeface != null)
        val direction = Utils.mSwitchTextDirection
        screen.findViewById<View>(R.id.btnSwitchTextDirection).performClick()
        // Compares only the horizontal part of the gravity: if the flag was true before the click
        // the title ends up right-aligned, otherwise left-aligned.
        assertEquals(if (direction) android.view.Gravity.RIGHT else android.view.Gravity.LEFT, title.gravity and android.view.Gravity.HORIZONTAL_GRAVITY_MASK)
        screen.findViewById<View>(R.id.btnExit).performClick()
        assertEquals(Main::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }
}
