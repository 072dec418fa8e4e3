package com.evdelio.mako.managers

import android.widget.SeekBar
import com.evdelio.mako.databinding.ControlsLayoutLiveBinding
import com.evdelio.mako.view.LivePlayerView
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport

/**
 * The live DVR bar: progress counts milliseconds from the start of the window, and its max is the
 * live edge. Dragging shows the time behind live; releasing seeks there.
 */
class CustomSeekBarChangeListener(
    private val binding: ControlsLayoutLiveBinding,
    private val ksSeekTo: (Long) -> Unit,
    private val calculateRemainingTime: (Int) -> Long,
    private val formatTime: (Long) -> String,
    private val updateThumbnailText: (String) -> Unit,
    private val updateBackToLiveButtonVisibility: () -> Unit,
    private val setThumbnailPosition: (Int) -> Unit,
    private val liveView: LivePlayerView,
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (!fromUser) return
        updateThumbnailText("-" + formatTime(calculateRemainingTime(progress)))
        setThumbnailPosition(progress)
        updateBackToLiveButtonVisibility()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        liveView.pause(reason = ReasonReport.dvr)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (binding.progress.progress == binding.progress.max) liveView.seekToLive()
        else ksSeekTo(binding.progress.progress.toLong())
    }
}
