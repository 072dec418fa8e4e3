/*
 * Owns one ExoPlayer per prepared item and the TextureView it draws on. prepare releases whatever
 * played before and resets the counters. It then starts at once from a known playlist or url, or
 * fetches play data on a main-thread coroutine and starts from its link. Player.Listener events
 * drive the rest: the first ready state reports and notifies the controls and callback, a change
 * in playing starts or stops a 500 ms ticker, and ends and loop transitions count views. Play,
 * pause, stop, mute and seek report only once ready; releasePlayer, which also runs on detach,
 * undoes all of this.
 */
package com.jalnovan.kscore.ksplayer.view

import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import com.jalnovan.kscore.config.KsCoreConfig
import com.jalnovan.kscore.helpers.NetworkManager
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.helpers.PlayerCallback
import com.jalnovan.kscore.ksplayer.helpers.PlayerReportsRepository
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import com.jalnovan.kscore.ksplayer.model.Playlist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Plays a KsPlayItem through ExoPlayer on a TextureView inside this view, reports what happens
 * (play events) and tells its PlayerCallback. An item with no url gets its stream from the play
 * data address (KsCoreConfig.params.playDataUrl). A KsPlayerControlsView child (or one given its
 * ksPlayer) becomes its controls.
 */
class KsPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var item = KsPlayItem()
    private var callback: PlayerCallback? = null
    private var player: ExoPlayer? = null
    private var textureView: TextureView? = null
    private var scope: CoroutineScope? = null
    /**
     * Set by the controls view's ksPlayer setter; while it is null, ticks and state go nowhere.
     */
    internal var controls: KsPlayerControlsView? = null
    /**
     * Blank when nothing plays; the controls skip thumbnails then.
     */
    internal var streamUrl = ""
        private set
    /**
     * Already true while play data is being fetched, before any player exists.
     */
    internal val isPrepared: Boolean get() = player != null || scope != null

    val reportsRepository = PlayerReportsRepository(context.applicationContext)
    var playlist: Playlist? = null
        private set
    /**
     * Becomes true on the first READY only, so returning to READY after buffering doesn't report
     * again; releasePlayer resets it.
     */
    var playerReady = false
        private set
    /**
     * Counts completed views of the current item; prepare resets it.
     */
    var sequenceViewNum = 0
        private set

    /**
     * An unknown duration (TIME_UNSET) reads as 0.
     */
    val duration: Long get() = player?.duration?.takeIf { it != C.TIME_UNSET } ?: 0
    val position: Long get() = player?.currentPosition ?: 0
    val playbackState: Int get() = player?.playbackState ?: Player.STATE_IDLE
    val dvrStartTimeUTC: Long get() = playlist?.dvrStartTimeUTC ?: 0
    val dvrEndTimeUTC: Long get() = playlist?.dvrEndTimeUTC ?: 0

    /**
     * The distinct JVM names keep the property getter from clashing with the isMute() function.
     */
    @get:JvmName("isMuteValue")
    val isMute: Boolean get() = item.mute

    fun isMute(): Boolean = item.mute

    @get:JvmName("isPlayingValue")
    val isPlaying: Boolean get() = player?.isPlaying == true

    fun isPlaying(): Boolean = isPlaying

    fun isLive(): Boolean = item.isLive || item.itemType == ItemType.LIVE || playlist?.isLive == true

    // No video ads are played in this player.
    fun isAd(): Boolean = false

    fun getKsPlayItem(): KsPlayItem = item

    private val ticker = object : Runnable {
        override fun run() {
            callback?.onTimerTick()
            controls?.onTick(position)
            // Reposts itself only while playing; otherwise the loop ends after this run.
            if (player?.isPlaying == true) postDelayed(this, TICK_MS)
        }
    }

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_READY && !playerReady) {
                playerReady = true
                // Reports an automatic play only when the item asks for it.
                if (item.needToReportVideoPlayedOnInit) report(ActionReport.play, ReasonReport.auto)
                controls?.onKsDuration(duration.toInt())
                controls?.onPlayerReady()
                callback?.onPlayerReady()
            } else if (playbackState == Player.STATE_ENDED) {
                onViewFinished()
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Removing first keeps a single ticker loop when playing flips repeatedly.
            removeCallbacks(ticker)
            if (isPlaying) {
                post(ticker)
                callback?.onPlay()
            } else {
                callback?.onPlayerPaused()
            }
            controls?.onContentPlayingChanged(isPlaying)
        }

        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            // With REPEAT_MODE_ONE a SHORT never reaches ENDED; each finished loop arrives here
            // instead.
            if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) onViewFinished()
        }

        override fun onPlayerError(error: PlaybackException) {
            callback?.onPlayerError(error.message ?: error.errorCodeName)
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) = applyResizeMode(videoSize)
    }

    /**
     * Plays [ksItem]: its own url, else the stream of [knownPlaylist] or of the play data fetched for it.
     */
    fun prepare(ksItem: KsPlayItem, playerCallback: PlayerCallback, knownPlaylist: Playlist? = null) {
        // Frees the previous player, fetch and texture so that two items never overlap.
        releasePlayer()
        item = ksItem
        callback = playerCallback
        sequenceViewNum = 0
        playlist = null
        setBackgroundColor(if (ksItem.thumbColorRes != 0) ContextCompat.getColor(context, ksItem.thumbColorRes) else Color.BLACK)
        if (ksItem.showControls) controls?.showControls() else controls?.hideControls()
        if (knownPlaylist != null) {
            playlist = knownPlaylist
            start(knownPlaylist.url)
            return
        }
        // A url takes priority; with no vcmId or no data address there is nothing to fetch, and
        // start reports a blank url as an error.
        if (ksItem.url.isNotBlank() || ksItem.vcmId.isBlank() || KsCoreConfig.params.playDataUrl.isBlank()) {
            start(ksItem.url)
            return
        }
        // MainScope keeps start on the main thread; releasePlayer cancels it, so a late response
        // after another prepare is dropped.
        scope = MainScope().apply {
            launch {
                when (val response = NetworkManager.get(Playlist.dataUrl(ksItem))) {
                    is NetworkResponse.ResponseJSONObject -> Playlist.fromJson(response.response).let {
                        playlist = it
                        start(it.url)
                    }
                    is NetworkResponse.ResponseError -> callback?.onPlayerError(response.errorItem.errorMessage)
                }
            }
        }
    }

    private fun start(url: String) {
        if (url.isBlank()) {
            callback?.onPlayerError("no stream for ${item.vcmId}")
            return
        }
        streamUrl = url
        val texture = TextureView(context).also { textureView = it }
        // Index 0 places the video under any controls children.
        addView(texture, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        player = ExoPlayer.Builder(context).build().apply {
            setVideoTextureView(texture)
            addListener(listener)
            repeatMode = if (item.itemType == ItemType.SHORT) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
            volume = if (item.mute) 0f else 1f
            setMediaItem(MediaItem.fromUri(url))
            // Items without autoplay prepare and then wait for play().
            playWhenReady = item.autoPlay
            prepare()
        }
    }

    // A SHORT loops until it has played loopCount (or numberOfViews) times; 0 loops for ever.
    private fun onViewFinished() {
        sequenceViewNum++
        val views = if (item.loopCount > 0) item.loopCount else item.numberOfViews
        // loopCount 3 finishes on the third view; loopCount 0 with numberOfViews 2 finishes on the
        // second; a SHORT with both at 0 never finishes. Other item types finish on the first end.
        if (item.itemType != ItemType.SHORT || (views > 0 && sequenceViewNum >= views)) {
            player?.pause()
            report(ActionReport.finish, ReasonReport.auto)
            callback?.onPlayerFinish(false)
        }
    }

    /**
     * Takes the position and duration at call time, so a report must come before release.
     */
    fun report(action: ActionReport, reasonReport: ReasonReport) =
        reportsRepository.report(item, action, reasonReport, position, duration, sequenceViewNum)

    fun play(reason: ReasonReport = ReasonReport.none) {
        val exoPlayer = player ?: return
        exoPlayer.play()
        // The first play isn't reported here; the ready handler reports it when the item asks.
        if (playerReady && reason != ReasonReport.none) report(ActionReport.resume, reason)
    }

    fun pause(action: ActionReport = ActionReport.pause, reason: ReasonReport = ReasonReport.none) {
        val exoPlayer = player ?: return
        exoPlayer.pause()
        if (playerReady && action != ActionReport.none) report(action, reason)
    }

    fun stop(action: ActionReport, reason: ReasonReport) {
        // Reported before stop, so the position is still the playback position.
        if (playerReady && action != ActionReport.none) report(action, reason)
        player?.stop()
    }

    /**
     * Reports the stop (unless reason is none), frees the player, then calls [callback].
     */
    fun killPlayer(reason: ReasonReport, callback: () -> Unit) {
        // Reported before release, which resets playerReady and drops the position.
        if (playerReady && reason != ReasonReport.none) report(ActionReport.stop, reason)
        releasePlayer()
        callback()
    }

    /**
     * Flips mute and returns the new state; [save] marks it as the user's choice, which is reported.
     */
    fun toggleMute(save: Boolean = false): Boolean {
        // item is the caller's instance, so the change also shows in their KsPlayItem.
        item.mute = !item.mute
        player?.volume = if (item.mute) 0f else 1f
        if (save && playerReady) report(if (item.mute) ActionReport.mute else ActionReport.unmute, ReasonReport.user)
        return item.mute
    }

    fun ksSeekTo(positionMs: Long) {
        // TIME_UNSET seeks to the default position, which is the live edge for a live stream.
        if (positionMs == C.TIME_UNSET) player?.seekToDefaultPosition() else player?.seekTo(positionMs)
    }

    fun ksSeekTo(positionMs: Int) = ksSeekTo(positionMs.toLong())

    private fun releasePlayer() {
        removeCallbacks(ticker)
        scope?.cancel()
        scope = null
        player?.release()
        player = null
        textureView?.let { removeView(it) }
        textureView = null
        playerReady = false
        // A blank url stops thumbnail lookups for the old stream.
        streamUrl = ""
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        // Adding a controls view as a child links it automatically.
        if (child is KsPlayerControlsView) child.ksPlayer = this
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A reattached view stays empty until it is prepared again.
        releasePlayer()
    }

    // FIT (0, 1, 2) shows the whole picture, FILL (3) stretches it, ZOOM (4) fills the view and crops.
    private fun applyResizeMode(size: VideoSize) {
        val view = textureView ?: return
        // Waits until both sizes are known, which avoids dividing by zero.
        if (size.width == 0 || size.height == 0 || width == 0 || height == 0) return
        // pixelWidthHeightRatio corrects for non-square pixels.
        val videoRatio = size.width * size.pixelWidthHeightRatio / size.height
        val viewRatio = width.toFloat() / height
        val wider = videoRatio > viewRatio
        // A TextureView stretches the picture to the view, so these scales undo that stretch. For
        // 1920×1080 video in a 1080×1080 view the ratios are 1.78 and 1.0. FIT scales the height
        // to 0.5625, leaving bars above and below; ZOOM widens the picture to 1.78 and crops the
        // sides.
        val (scaleX, scaleY) = when (item.resizeMode) {
            RESIZE_MODE_FILL -> 1f to 1f
            RESIZE_MODE_ZOOM -> if (wider) videoRatio / viewRatio to 1f else 1f to viewRatio / videoRatio
            else -> if (wider) 1f to viewRatio / videoRatio else videoRatio / viewRatio to 1f
        }
        view.setTransform(Matrix().apply { setScale(scaleX, scaleY, width / 2f, height / 2f) })
    }

    private companion object {
        const val TICK_MS = 500L
        const val RESIZE_MODE_FILL = 3
        const val RESIZE_MODE_ZOOM = 4
    }
}
