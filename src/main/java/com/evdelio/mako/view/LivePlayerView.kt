/*
 * Adds live-stream controls on top of KsPlayerControlsView: play/pause, picture-in-picture, close,
 * share, a DVR seek bar and a back-to-live button. The inherited dvrStartTimeUTC and dvrEndTimeUTC
 * bound the seek window, and onPlayerReady uses that window to set the seek bar's range or to hide
 * the DVR widgets. Seek-bar drags go to CustomSeekBarChangeListener, which is handed this view's
 * private helpers to compute the time text, move the floating time label and toggle back-to-live.
 * Playback callbacks then keep that label, the back-to-live button and the play/pause icon in
 * sync.
 */
package com.evdelio.mako.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.evdelio.mako.R
import com.evdelio.mako.databinding.ControlsLayoutLiveBinding
import com.evdelio.mako.managers.CustomSeekBarChangeListener
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.view.KsPlayerControlsView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.max

class LivePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : KsPlayerControlsView(context, attrs, defStyleAttr) {

    private val binding: ControlsLayoutLiveBinding =
        ControlsLayoutLiveBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.btnPip.setOnClickListener {
            // Clicks go to the player as a bundle whose key names the action and whose value is
            // null.
            setPlayerClick(bundleOf("enterPip" to null))
        }
        binding.xClose.setOnClickListener {
            setPlayerClick(bundleOf("closeBtn" to null))
        }
        binding.share.setOnClickListener {
            // Playback is paused before the share request is sent; a missing link is sent as an
            // empty string.
            pause(ActionReport.pause, ReasonReport.share)
            setPlayerClick(bundleOf("shareBtn" to playlist?.videoDetails?.directLink.orEmpty()))
        }
        binding.playPauseBtn.setOnClickListener { togglePlayPause() }
        binding.thumbnailText.clipToOutline = true

        binding.progress.setOnSeekBarChangeListener(
            CustomSeekBarChangeListener(
                binding = binding,
                ksSeekTo = { value -> ksSeekTo(value) },
                calculateRemainingTime = ::calculateRemainingTime,
                formatTime = ::formatTime,
                updateThumbnailText = ::updateThumbnailText,
                updateBackToLiveButtonVisibility = ::updateBackToLiveButtonVisibility,
                setThumbnailPosition = ::setThumbnailPosition,
                liveView = this,
            )
        )
        binding.backToLive.setOnClickListener { seekToLive() }
    }

    private fun calculateRemainingTime(progress: Int): Long {
        // Returns the milliseconds between the seek position and the end of the DVR window.
        return dvrEndTimeUTC - dvrStartTimeUTC - progress
    }

    private fun formatTime(remainingTime: Long): String {
        // Hours are not wrapped at 24. For example, 5,400,000 ms gives 1 hour and 30 minutes,
        // which prints as "01:30".
        val hours = remainingTime / (1000 * 60 * 60)
        val minutes = (remainingTime / (1000 * 60)) % 60
        return String.format("%02d:%02d", hours, minutes)
    }

    private fun updateThumbnailText(displayTime: String) {
        binding.thumbnailText.text = displayTime
        binding.thumbnailText.visibility = View.VISIBLE
    }

    private fun updateBackToLiveButtonVisibility() {
        binding.backToLive.isVisible = binding.progress.max != binding.progress.progress
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // While the label is GONE it has no measured width, so it is made visible and then placed
        // on the next pre-draw, once layout has given it a width.
        if (binding.thumbnailText.visibility == GONE) {
            binding.thumbnailText.visibility = VISIBLE

            binding.thumbnailText.viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself first, so it runs only once per size change;
                    // returning true lets that draw go ahead.
                    binding.thumbnailText.viewTreeObserver.removeOnPreDrawListener(this)
                    if (binding.thumbnailText.width > 0) {
                        setThumbnailPosition(binding.progress.progress)
                    }
                    return true
                }
            })
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d("checkThumbnailText", "onConfigurationChanged width = ${binding.thumbnailText.width}")
    }

    fun utcToTimeString_HH_mm(utcTime: Long): String {
        return try {
            val formatter = SimpleDateFormat("HH:mm", Locale.getDefault()).apply {
                // Times are shown in a fixed time zone rather than the device's own. Any
                // formatting error gives an empty string.
                timeZone = TimeZone.getTimeZone("Asia/Jerusalem")
            }
            formatter.format(Date(utcTime))
        } catch (e: Exception) {
            Log.e("utcToTimeString_HH_mm", "Error formatting UTC time", e)
            ""
        }
    }

    fun togglePlayPause() {
        if (isPlaying) {
            pause(ActionReport.pause, ReasonReport.user)
        } else {
            play(ReasonReport.user)
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onProgress(progress: Long) {
        super.onProgress(progress)
        // The label shows the offset from the start of the DVR window, with a leading "-" when the
        // position is before that start.
        val realUtcDiff = progress - dvrStartTimeUTC
        val isNegative = realUtcDiff < 0
        val absTime = formatTime(abs(realUtcDiff))
        binding.thumbnailText.text = (if (isNegative) "-" else "") + absTime
        // Back-to-live is hidden when the thumb is within 60000 of the seek bar's max. For
        // example, with max 600000 and progress 550000 the gap is 50000, so the button is hidden.
        if (binding.progress.max - binding.progress.progress < 60000) {
            binding.backToLive.isVisible = false
        } else {
            binding.backToLive.isVisible = true
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onPlayerReady() {
        super.onPlayerReady()
        // The setup runs only while the seek bar still has a max of 100 and the content has a
        // positive duration; once max is set to the DVR length, later calls return here.
        if (binding.progress.max != 100 || contentDuration <= 0) return
        val dvr = (dvrEndTimeUTC - dvrStartTimeUTC).toInt()
        Log.d(
            "checkNoDVR",
            "onPlayerReady:dvrEndTimeUTC: $dvrEndTimeUTC dvrStartTimeUTC = $dvrStartTimeUTC | dvr dur = $dvr | threshold = ${DVR_THRESHOLD_MS} | isDVR = ${isDVR(dvr)}"
        )
        // A window of 300000 ms or less counts as no DVR. For example, 200000 hides the DVR
        // widgets, while 1,800,000 sets max and progress to 1,800,000, which puts the thumb at the
        // live edge.
        if (dvrStartTimeUTC == 0L || isNotDVR(dvr)) {
            noDvr()
        } else {
            binding.progress.max = dvr
            binding.progress.setProgress(dvr)
            binding.title.text = playlist?.videoDetails?.episodeName.orEmpty()
        }
    }

    fun isNotDVR(dvr: Int) = !isDVR(dvr)

    fun isDVR(dvr: Int) = dvr > DVR_THRESHOLD_MS

    fun noDvr() {
        binding.progress.visibility = GONE
        binding.thumbnailText.visibility = GONE
        binding.backToLive.visibility = GONE
    }

    override fun onControlsVisibilityChange(visibility: Int) {
        Log.d("checkVisibility", "onVisibilityChanged: $visibility")
        // When the controls hide and the seek bar's range is longer than the DVR threshold, the
        // time label stays on screen.
        if (visibility == GONE && isDVR(binding.progress.max)) {
            binding.thumbnailText.visibility = VISIBLE
        }
    }

    fun seekToLive() {
        // Seeking to TIME_UNSET asks the player for its default live position. The thumb is then
        // moved to max by hand.
        ksSeekTo(TIME_UNSET, false, ActionReport.live_rt, ReasonReport.none)
        binding.progress.progress = binding.progress.max
        binding.backToLive.visibility = GONE
    }

    private fun setThumbnailPosition(progress: Int) {
        val pos = getScrubberPosition(binding.progress, progress, binding.progress.max)
        // This centres the label over the thumb: the scrubber offset, plus the seek bar's left
        // edge, this view's left padding and 16dp, minus half the label's width.
        val thumbnailX = pos +
                binding.progress.left +
                this.paddingLeft +
                convertDipToPixels(context, 16f) -
                (binding.thumbnailText.width / 2)
        binding.thumbnailText.x = thumbnailX.toFloat()
    }

    fun convertDipToPixels(context: Context, dip: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            max(0f, dip),
            context.resources.displayMetrics
        ).toInt()
    }

    override fun onContentPlayingChanged(isPlaying: Boolean) {
        super.onContentPlayingChanged(isPlaying)
        // If the last reported action was a skip, only a change to playing updates the icon; a
        // pause during the skip leaves the icon as it was.
        if (ksPlayer?.reportsRepository?.lastActionReported == ActionReport.SkipForward ||
            ksPlayer?.reportsRepository?.lastActionReported == ActionReport.SkipBackward
        ) {
            if (isPlaying) binding.playPauseBtn.setImageResource(R.drawable.pause)
        } else {
            binding.playPauseBtn.setImageResource(if (isPlaying) R.drawable.pause else R.drawable.play)
        }
    }

    companion object {
        private const val DVR_THRESHOLD_MS = 300000

        // The player's "unset time" sentinel; seeking to it goes to the default (live) position.
        private const val TIME_UNSET = Long.MIN_VALUE + 1
    }

}
