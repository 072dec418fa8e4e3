/*
 * Exercises PlayerActivity's full-screen player against the app config served by Running: opening
 * from a lobby teaser, the VOD and live controls, picture in picture, share and close, the error
 * dialog, and the restart after a long background. Each test opens the player through open or from
 * the lobby, waits with playing until it is ready and playing, and then acts on the controls view
 * that sits inside the player view. Reports are checked by taking the server's report count with
 * mark before acting, then waiting until the expected action and reason pairs appear after it.
 */
package com.evdelio.mako.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.evdelio.mako.ItemAdapter
import com.evdelio.mako.R
import com.evdelio.mako.Running
import com.evdelio.mako.activities.MyApplication
import com.evdelio.mako.activities.PlayerActivity
import com.evdelio.mako.activities.PreLaunchActivity
import com.evdelio.mako.view.fragments.PlayerMessageDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    /**
     * Looked up on every use, so each test sees the current application instance.
     */
    private val app get() = ApplicationProvider.getApplicationContext<MyApplication>()
    private val PlayerActivity.ks get() = getKsPlayerView()!!
    /**
     * single throws unless exactly one child of the player view is a VOD or live controls view, so
     * a screen showing both or neither fails here.
     */
    private val PlayerActivity.controls get() = (0 until ks.childCount).map { ks.getChildAt(it) }.single { it is VodPlayerView || it is LivePlayerView }
    private fun <T : View> PlayerActivity.find(id: Int) = controls.findViewById<T>(id)
    private fun PlayerActivity.text(id: Int) = find<TextView>(id).text.toString()

    /** The player as the routing opens it for a play address (RoutingManager.navigateToPlayer), over the app's config. */
    private fun open(vcmId: String): ActivityController<PlayerActivity> {
        // Launches the app once so its config is loaded, then takes that first activity through to
        // destroyed so that only the player stays active.
        Running.launch().first.pause().stop().destroy()
        val intent = Intent(app, PlayerActivity::class.java)
            .putExtra("vcmId", vcmId).putExtra("channelId", "ch").putExtra("galleryChannelId", "g")
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
    }

    /**
     * Returns the same activity, so it can be chained after get().
     */
    private fun PlayerActivity.playing() = apply { Running.waitFor { ks.playerReady && ks.isPlaying } }

    /** A finger put on the middle of the seek bar, moved to [fraction] of its track and lifted. */
    private fun SeekBar.drag(fraction: Float) {
        // A point at the given fraction of the padded track. For example, width 500 with 20
        // padding on each side gives 20 + 460 × 0.9 = 434 for 0.9.
        val x = paddingLeft + (width - paddingLeft - paddingRight) * fraction
        val time = SystemClock.uptimeMillis()
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to width / 2f, MotionEvent.ACTION_MOVE to x, MotionEvent.ACTION_UP to x))
            // All three events share one timestamp. The press starts at the middle of the bar, so
            // the drag always moves away from there.
            dispatchTouchEvent(MotionEvent.obtain(time, time, action, at, height / 2f, 0))
    }

    private fun mark() = Running.reportCount()

    /** Waits until the server has recorded these reports (action to reason) of the full-screen player after [mark]; they are sent in parallel. */
    private fun assertReported(mark: Int, vararg reported: Pair<String, String>) = Running.waitFor {
        // optString gives "" when a report has no reason, which is why a pair like "live_rt" to ""
        // matches. containsAll ignores order and any extra reports.
        Running.reports(mark).filter { it.optString("player_state") == "full_screen" }.map { it.getString("action") to it.optString("reason") }
            .containsAll(reported.toList())
    }

    @Test
    fun aVideoTeaserInTheLobbyOpensThePlayerWithTheVodControlsForItsItem() {
        val main = Running.startMain()
        val lobby = main.get().findViewById<RecyclerView>(R.id.recycler_view)
        Running.waitFor { (lobby.adapter as ItemAdapter).currentList.isNotEmpty() }
        // The lobby row whose link is the play address for item vod1.
        val index = (lobby.adapter as ItemAdapter).currentList.indexOfFirst { it.itemUrl.url.contains("/video/play.html?vcmid=vod1") }
        lobby.scrollToPosition(index)
        // The row is bound only after scrolling is laid out, so the test waits for its view holder
        // before clicking.
        Running.waitFor { lobby.findViewHolderForAdapterPosition(index) != null }
        lobby.findViewHolderForAdapterPosition(index)!!.itemView.performClick()

        val started = shadowOf(main.get()).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component!!.className)
        // Main is paused and stopped before the player is built, as if the player had taken the
        // foreground.
        main.pause().stop()
        val player = Robolectric.buildActivity(PlayerActivity::class.java, started).setup().get().playing()
        assertEquals("${Running.server}/media/vod.mp4", player.ks.streamUrl)
        assertTrue(player.controls is VodPlayerView)
        assertEquals("פרק 1: ההתחלה", player.text(R.id.title))
        // The clip lasts three seconds, as the duration label shows.
        assertEquals("00:03", player.text(R.id.duration_text))
    }

    @Test
    fun vodControlsPauseAndPlayAndTheSeekBarPlaysOnFromWhereItIsLetGo() {
        val player = open("vod1").get().playing()
        val mark = mark()
        val playPause = player.find<ImageView>(R.id.playPauseBtn)
        playPause.performClick()
        Running.waitFor { !player.ks.isPlaying }
        // The button's image follows the state: play while paused, pause while playing.
        assertEquals(R.drawable.play, shadowOf(playPause.drawable).createdFromResId)
        playPause.performClick()
        Running.waitFor { player.ks.isPlaying }
        assertEquals(R.drawable.pause, shadowOf(playPause.drawable).createdFromResId)

        player.find<SeekBar>(R.id.progress).drag(0.9f)
        assertEquals("00:02", player.text(R.id.position_text))
        // 0.9 of the roughly three-second clip lands past 2.6 s.
        assertTrue(player.ks.position >= 2600)
        // A seek shows up as a "dvr" pause followed by a skip forward.
        assertReported(mark, "pause" to "user", "resume" to "user", "pause" to "dvr", "skip_forward" to "user")
        Running.waitFor { player.ks.isPlaying }
    }

    @Test
    fun aLiveItemShowsTheLiveControlsWithItsDvrWindowAndBackToLive() {
        val player = open("live1").get().playing()
        assertTrue(player.controls is LivePlayerView)
        assertEquals("${Running.server}/media/live.mp4", player.ks.streamUrl)
        assertEquals("שידור חי", player.text(R.id.title))
        val bar = player.find<SeekBar>(R.id.progress)
        // The bar counts milliseconds: 1,800,000 is a 30-minute window, and a full bar means the
        // live edge.
        assertEquals(1_800_000, bar.max)
        assertEquals(bar.max, bar.progress)
        val backToLive = player.find<TextView>(R.id.back_to_live)
        assertFalse(backToLive.isShown)

        // Half way back in the 30 min window: 15 min behind live.
        val mark = mark()
        bar.drag(0.5f)
        assertEquals("-00:15", player.text(R.id.thumbnail_text))
        assertTrue(backToLive.isShown)
        Running.waitFor { player.ks.isPlaying }
        // Fifteen minutes is 900,000 ms, with 50 seconds allowed either way.
        assertTrue(player.ks.position in 850_000..950_000)
        // While it plays the label tells how far into the window it is.
        Running.waitFor { player.text(R.id.thumbnail_text) in listOf("00:14", "00:15") }

        backToLive.performClick()
        assertFalse(backToLive.isShown)
        // Back to live puts the bar at the live edge again and hides the button.
        assertEquals(bar.max, bar.progress)
        assertReported(mark, "pause" to "dvr", "live_rt" to "")
    }

    @Test
    fun thePipButtonOfALiveItemEntersPictureInPictureAndItsEndTellsTheMainScreen() {
        // Picture in picture is only offered when the device claims the feature, so the shadow
        // package manager is told it has it.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val player = open("live1").get().playing()
        var closed = 0
        // Counts every PIP_CLOSED broadcast sent through the local broadcast manager.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { closed++ }
        }, IntentFilter("PIP_CLOSED"))

        // Only a playing live item goes to the small window.
        val playPause = player.find<View>(R.id.playPauseBtn)
        playPause.performClick()
        player.find<View>(R.id.btn_pip).performClick()
        assertFalse(player.isInPictureInPictureMode)
        assertFalse(app.isPiP)
        playPause.performClick()
        Running.waitFor { player.ks.isPlaying }
        player.find<View>(R.id.btn_pip).performClick()
        assertTrue(player.isInPictureInPictureMode)
        assertTrue(app.isPiP)
        // The system ends the small window.
        player.onPictureInPictureModeChanged(false, player.resources.configuration)
        assertFalse(app.isPiP)
        Running.waitFor { closed == 1 }
    }

    @Test
    fun shareSendsTheItemsLinkAndCloseLeavesThePlayerReportingWhy() {
        val player = open("vod1").get().playing()
        val mark = mark()
        player.find<View>(R.id.share).performClick()
        val chooser = shadowOf(player).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The shared text is the stream address, carried inside the chooser's wrapped send intent.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("${Running.server}/media/vod.mp4", send.getStringExtra(Intent.EXTRA_TEXT))
        // Sharing pauses playback, which is reported with reason "share".
        assertFalse(player.ks.isPlaying)

        player.find<View>(R.id.x_close).performClick()
        Running.waitFor { player.isFinishing }
        assertReported(mark, "pause" to "share", "stop" to "back")
    }

    @Test
    fun aBadItemIdShowsTheErrorDialogWhoseOkTriesAgainAndExitLeaves() {
        val player = open("no-such-item").get()
        // singleOrNull gives null when no dialog is showing or when more than one is, so the waits
        // below need exactly one.
        fun dialog() = player.supportFragmentManager.findFragmentById(R.id.player_fragment)!!.childFragmentManager.fragments
            .filterIsInstance<PlayerMessageDialogFragment>().singleOrNull { it.dialog?.isShowing == true }
        Running.waitFor { dialog() != null }
        val first = dialog()!!
        assertEquals("שגיאה", first.requireView().findViewById<TextView>(R.id.title).text.toString())

        first.requireView().findViewById<View>(R.id.ok_btn).performClick()
        // Pressing OK retries, and the failed retry shows a new dialog instance, not the first
        // one.
        Running.waitFor { dialog().let { it != null && it !== first } }
        dialog()!!.requireView().findViewById<View>(R.id.exit_btn).performClick()
        Running.waitFor { player.isFinishing }
    }

    @Test
    fun returningToThePlayerAfterALongBackgroundRestartsTheApp() {
        val player = open("vod1")
        // Runs the player's pending startup work before it is sent to the background.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        player.pause().stop()
        // One millisecond past 1,800,000 ms, that is, just over 30 minutes in the background.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1_800_001))
        player.restart()
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(PreLaunchActivity::class.java.name, restart.component!!.className)
        // The relaunch is marked as a restart through its boolean extra.
        assertTrue(restart.getBooleanExtra("restart", false))
    }
}
