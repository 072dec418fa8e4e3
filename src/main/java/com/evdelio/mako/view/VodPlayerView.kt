/*
 * Provides the playback controls overlay: a seek bar with a thumbnail preview, time labels, a
 * title, and close, share and play/pause buttons. The base class pushes the position and duration
 * in through onProgress and onKsDuration. When the user drags the seek bar, the view pauses, hides
 * the other controls, places the thumbnail and requests a frame with getThumbnail. Bitmaps
 * arriving through onImage are shown in the thumbnail view. Releasing the seek bar restores the
 * controls and seeks, and how it seeks depends on the item type.
 */
package com.evdelio.mako.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import androidx.core.os.bundleOf
import androidx.media3.common.C
import com.evdelio.mako.R
import com.evdelio.mako.databinding.ControlsLayoutVodBinding
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.view.KsPlayerControlsView

class VodPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : KsPlayerControlsView(context, attrs, defStyleAttr) {

    /**
     * Passing true for attachToRoot adds the inflated layout as a child of this view.
     */
    private val binding = ControlsLayoutVodBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Starts at -1, so the first drag at any progress of 0 or more counts as moving forward when
     * passed to getThumbnail.
     */
    private var lastProgress: Int = -1

    /**
     * Lazy, so it is first read during a drag, after layout has set the seek bar's left edge. It
     * is then kept for the life of the view.
     */
    private val thumbnailStartPosition by lazy { (binding.progress.left + binding.progress.paddingLeft).toFloat() }

    init {
        binding.xClose.setOnClickListener {
            setPlayerClick(bundleOf(Pair("closeBtn", null)))
        }
        binding.share.setOnClickListener {
            // Pauses with the share reason before handing the link out. A missing link is sent as
            // an empty string.
            this.pause(ActionReport.pause, ReasonReport.share)
            setPlayerClick(bundleOf(Pair("shareBtn", playlist?.videoDetails?.directLink ?: "")))
        }

        binding.playPauseBtn.setOnClickListener {
            togglePlayPause()
        }

        binding.thumbnailImage.setClipToOutline(true)
        binding.positionText.setClipToOutline(true)
        binding.positionText.text = "00:00"

        // Captured by the listener, so the last computed thumb position persists between progress
        // callbacks.
        var position = 0f

        binding.progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    position =
                        getThumbPosition(
                            binding.progress,
                            progress.toLong(),
                            binding.progress.max.toLong()
                        ) + thumbnailStartPosition

                    if (ksPlayItem?.itemType == ItemType.VOD) {
                        // Keep the thumbnail inside the seek bar bounds
                        binding.thumbnailImage.x = when {
                            // Example with a 1000 px screen and a start of 40: the left bound is
                            // 40 + 160 = 200, so any position below 200 pins the thumbnail at 40.
                            position < (thumbnailStartPosition + (context.resources.displayMetrics.widthPixels * 0.32) / 2).toFloat() -> {
                                thumbnailStartPosition
                            }

                            // Past the right bound the thumbnail keeps its current x, so it stays
                            // wherever the last in-range drag left it.
                            position > (binding.progress.right - binding.progress.paddingRight - context.resources.displayMetrics.widthPixels * 0.32 / 2).toFloat() -> {
                                binding.thumbnailImage.x
                            }

                            else -> {
                                // Inside the bounds, x is the position shifted left by half of
                                // 0.32 of the screen width. Example: position 500 on a 1000 px
                                // screen gives x 340.
                                getThumbPosition(
                                    binding.progress,
                                    progress.toLong(),
                                    binding.progress.max.toLong()
                                ) + ((thumbnailStartPosition - context.resources.displayMetrics.widthPixels * 0.32 / 2).toFloat())
                            }
                        }
                    } else {
                        // Other item types get no clamping, only a fixed offset of half of 0.1 of
                        // the screen width.
                        binding.thumbnailImage.x = getThumbPosition(
                            binding.progress,
                            progress.toLong(),
                            binding.progress.max.toLong()
                        ) + (context.resources.displayMetrics.widthPixels * 0.1 / 2).toFloat()
                    }

                    Log.d(
                        "onProgressChanged",
                        " progress: ${progress} progress.toLong().msToTimeString(): ${Utils.msToTimeString(
                            progress.toLong()
                        )}"
                    )
                    binding.positionText.text = Utils.msToTimeString(progress.toLong())

                    // The second argument tells whether this drag step moved forward compared with
                    // the previous callback.
                    getThumbnail(progress.toLong(), lastProgress < progress)
                    lastProgress = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                lastKeyStroke = System.currentTimeMillis()
                binding.thumbnailImage.visibility = VISIBLE
                binding.topButtons.visibility = INVISIBLE
                binding.centerButtons.visibility = INVISIBLE
                binding.xClose.visibility = INVISIBLE
                binding.title.visibility = INVISIBLE
                // Playback stays paused for the whole drag, with the dvr reason.
                // onContentPlayingChanged brings the buttons back once playback resumes.
                this@VodPlayerView.pause(reason = ReasonReport.dvr)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                binding.thumbnailImage.visibility = GONE
                binding.centerButtons.visibility = VISIBLE
                binding.xClose.visibility = VISIBLE
                binding.topButtons.visibility = VISIBLE
                binding.title.visibility = VISIBLE

                if (ksPlayItem?.itemType == ItemType.START_OVER) {
                    // For start-over items, clipIn plus the progress gives a wall-clock time in
                    // ms.
                    val lastSeek = ksPlayItem!!.clipIn + binding.progress.progress

                    // Close to live: seek to the unset time position
                    if (lastSeek > (System.currentTimeMillis() - 60000))
                        // Within 60000 ms of now, seeks to C.TIME_UNSET. Example: clipIn = now −
                        // 3600000 and progress 3570000 give now − 30000, which takes this branch.
                        this@VodPlayerView.ksSeekTo(C.TIME_UNSET)
                    else this@VodPlayerView.ksSeekTo(lastSeek, true)
                } else this@VodPlayerView.ksSeekTo(seekBar.progress.toLong())
            }
        })
    }

    fun getThumbPosition(
        timeBar: View, position: Long, duration: Long
    ): Float {
        // Scales the fraction of duration to the track width inside the padding. Example: 30000 of
        // 120000 on a 1000 px bar with 20 px padding on each side gives 0.25 × 960 = 240. A
        // duration of 0 gives NaN or infinity under float division.
        return position.toFloat() / duration.toFloat() * (timeBar.right - timeBar.left - timeBar.paddingLeft - timeBar.paddingRight)
    }

    override fun onImage(bitmap: Bitmap) {
        binding.thumbnailImage.setImageBitmap(bitmap)
    }

    fun togglePlayPause() {
        if (isPlaying) {
            pause(ActionReport.pause, ReasonReport.user)
        } else {
            play(ReasonReport.user)
        }
    }

    override fun onContentPlayingChanged(isPlaying: Boolean) {
        super.onContentPlayingChanged(isPlaying)

        // After a skip forward or backward, only a switch to the pause icon is applied, so a pause
        // during the skip leaves the icon unchanged.
        if (ksPlayer?.reportsRepository?.lastActionReported == ActionReport.SkipForward || ksPlayer?.reportsRepository?.lastActionReported == ActionReport.SkipBackward) {
            if (isPlaying)
                binding.playPauseBtn.setImageResource(R.drawable.pause)
        } else {
            binding.playPauseBtn.setImageResource(if (isPlaying) R.drawable.pause else R.drawable.play)
        }


        // Restores buttons that a drag hid, once playback resumes.
        if (isPlaying) {
            if (binding.centerButtons.visibility == View.INVISIBLE) {
                binding.centerButtons.visibility = View.VISIBLE
            }
            if (binding.topButtons.visibility == View.INVISIBLE) {
                binding.topButtons.visibility = View.VISIBLE
            }
        }
    }

    override fun onProgress(progress: Int) {
        super.onProgress(progress)

        // Progress and max share the same millisecond unit, which is why the value also feeds the
        // time label directly.
        binding.progress.progress = progress
        binding.positionText.text = Utils.msToTimeString(progress.toLong())
    }

    override fun onKsDuration(maxProgress: Int) {
        binding.progress.max = maxProgress
        binding.durationText.text = Utils.msToTimeString(maxProgress.toLong())
    }

    override fun onPlayerReady() {
        super.onPlayerReady()
        // Read when the player is ready. A missing episode name leaves the title empty.
        binding.title.text = playlist?.videoDetails?.episodeName
    }
}
