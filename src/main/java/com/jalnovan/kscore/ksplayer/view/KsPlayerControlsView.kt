/*
 * Base class for player controls laid over a KsPlayerView; the two are linked both ways through
 * ksPlayer and the player's controls field. User actions (play, pause, seek, button clicks) pass
 * through here, stamp lastKeyStroke and are forwarded to the player. The player calls back with
 * ticks, duration, readiness and playing changes, which subclasses show by overriding the open on*
 * hooks. The tick also drives auto-hide, and seek previews come from frames read off the stream on
 * a background thread.
 */
package com.jalnovan.kscore.ksplayer.view

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.view.children
import androidx.media3.common.C
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import com.jalnovan.kscore.ksplayer.model.Playlist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base of the player's controls, drawn over a KsPlayerView ([ksPlayer]). A tap shows or hides
 * them (hiding hides this view's children); they hide by themselves when untouched for a while
 * during playback. Button presses go to [onPlayerClick].
 */
open class KsPlayerControlsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var ksPlayer: KsPlayerView? = null
        set(value) {
            field = value
            // The back-link lets the player push ticks and state to this view.
            value?.controls = this
        }

    var onPlayerClick: ((Bundle) -> Unit)? = null
    /**
     * Every interaction resets it, which restarts the auto-hide countdown.
     */
    var lastKeyStroke: Long = System.currentTimeMillis()
    private var controlsShown = true
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var thumbnailJob: Job? = null

    val ksPlayItem: KsPlayItem? get() = ksPlayer?.getKsPlayItem()
    val playlist: Playlist? get() = ksPlayer?.playlist
    val isPlaying: Boolean get() = ksPlayer?.isPlaying() == true
    val dvrStartTimeUTC: Long get() = ksPlayer?.dvrStartTimeUTC ?: 0
    val dvrEndTimeUTC: Long get() = ksPlayer?.dvrEndTimeUTC ?: 0
    /**
     * A DVR window is used when its end is after its start; otherwise the player's duration, or 0
     * with no player.
     */
    val contentDuration: Long get() = (dvrEndTimeUTC - dvrStartTimeUTC).takeIf { it > 0 } ?: (ksPlayer?.duration ?: 0)

    init {
        setOnClickListener { if (controlsShown) hideControls() else showControls() }
    }

    fun setPlayerClick(data: Bundle) {
        lastKeyStroke = System.currentTimeMillis()
        onPlayerClick?.invoke(data)
    }

    fun pause(action: ActionReport = ActionReport.pause, reason: ReasonReport = ReasonReport.none) {
        lastKeyStroke = System.currentTimeMillis()
        ksPlayer?.pause(action, reason)
    }

    fun play(reason: ReasonReport) {
        lastKeyStroke = System.currentTimeMillis()
        ksPlayer?.play(reason)
    }

    /**
     * [isUtc]: the position is a wall-clock time (START_OVER); C.TIME_UNSET goes to the live edge.
     * Without an [action] the seek is reported as a skip forward or backward. Playback goes on from
     * the new position.
     */
    fun ksSeekTo(
        positionMs: Long,
        isUtc: Boolean = false,
        action: ActionReport = ActionReport.none,
        reason: ReasonReport = ReasonReport.user,
    ) {
        val player = ksPlayer ?: return
        lastKeyStroke = System.currentTimeMillis()
        // Converts wall-clock time to a stream offset: clipIn 1,000,000 and position 1,060,000
        // give 60,000 ms. TIME_UNSET passes through unchanged.
        val target = if (isUtc && positionMs != C.TIME_UNSET) positionMs - (ksPlayItem?.clipIn ?: 0) else positionMs
        // TIME_UNSET must be excluded first, because it is below any position and would read as
        // backward; a jump to the live edge counts as forward.
        val skip = if (target != C.TIME_UNSET && target < player.position) ActionReport.SkipBackward else ActionReport.SkipForward
        player.ksSeekTo(target)
        player.report(if (action != ActionReport.none) action else skip, reason)
        // Playback resumes even if it was paused before the seek.
        player.play()
    }

    /**
     * The stream's frame nearest the position (the next one when seeking forward) goes to onImage.
     */
    fun getThumbnail(positionMs: Long, forward: Boolean) {
        val url = ksPlayer?.streamUrl?.takeIf { it.isNotBlank() } ?: return
        // Only the latest request matters, so an older retrieval that is still running is
        // cancelled.
        thumbnailJob?.cancel()
        thumbnailJob = scope.launch {
            val frame = withContext(Dispatchers.IO) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(url, HashMap())
                    // getFrameAtTime takes microseconds, so 2,500 ms becomes 2,500,000; the sync
                    // options pick the key frame after or before that time.
                    retriever.getFrameAtTime(
                        positionMs * 1000,
                        if (forward) MediaMetadataRetriever.OPTION_NEXT_SYNC else MediaMetadataRetriever.OPTION_PREVIOUS_SYNC
                    )
                } catch (e: Exception) {
                    // Any retrieval failure yields no image rather than an exception.
                    null
                } finally {
                    // Runs on success and failure alike, so the retriever is always freed.
                    retriever.release()
                }
            }
            // Back on the main thread, since the scope uses Dispatchers.Main.
            frame?.let { onImage(it) }
        }
    }

    /**
     * Gives the thumb's pixel offset in the track. A width of 500 with 20 padding on each side
     * leaves 460; progress 30 of 120 gives 115. The Long product avoids Int overflow, and a max of
     * 0 returns 0 instead of dividing by zero.
     */
    fun getScrubberPosition(seekBar: SeekBar, progress: Int, max: Int): Int =
        if (max <= 0) 0 else ((seekBar.width - seekBar.paddingLeft - seekBar.paddingRight).toLong() * progress / max).toInt()

    fun showControls() {
        controlsShown = true
        lastKeyStroke = System.currentTimeMillis()
        children.forEach { it.visibility = VISIBLE }
        onControlsVisibilityChange(VISIBLE)
    }

    fun hideControls() {
        controlsShown = false
        children.forEach { it.visibility = GONE }
        onControlsVisibilityChange(GONE)
    }

    // Live streams get the playhead's wall-clock time, others the position in ms.
    internal fun onTick(positionMs: Long) {
        if (ksPlayer?.isLive() == true) onProgress(dvrStartTimeUTC + positionMs) else onProgress(positionMs.toInt())
        // Ticks arrive every 500 ms while playing, so the controls hide 4.0 to 4.5 s after the
        // last touch; while paused they stay shown.
        if (controlsShown && isPlaying && System.currentTimeMillis() - lastKeyStroke > HIDE_AFTER_MS) hideControls()
    }

    open fun onImage(bitmap: Bitmap) {}
    open fun onContentPlayingChanged(isPlaying: Boolean) {}
    open fun onProgress(progress: Int) {}
    open fun onProgress(progress: Long) {}
    open fun onKsDuration(maxProgress: Int) {}
    open fun onPlayerReady() {}
    open fun onControlsVisibilityChange(visibility: Int) {}

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a pending frame fetch from delivering to a detached view.
        thumbnailJob?.cancel()
    }

    private companion object {
        const val HIDE_AFTER_MS = 4000L
    }
}
