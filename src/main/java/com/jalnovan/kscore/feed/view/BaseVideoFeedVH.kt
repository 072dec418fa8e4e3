/*
 * A RecyclerView holder for one video page of the feed. bind turns the feed item into a
 * KsPlayItem, and play, pause, stop and handleVolume drive the holder's player with that item, so
 * bind has to run before play. The holder is the player's callback: a finished video is passed on
 * to the feed's callbacks as the next position. reportAutoSwipe sets a flag that the next stop
 * reads, so an automatic move is reported once, not twice.
 */
package com.jalnovan.kscore.feed.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalnovan.kscore.feed.model.BaseFeedItem
import com.jalnovan.kscore.feed.model.FeedItem
import com.jalnovan.kscore.helpers.BaseFeedCallBacks
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.helpers.PlayerState
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.helpers.PlayerCallback
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import com.jalnovan.kscore.ksplayer.view.KsPlayerView

/**
 * A video page of the feed: its KsPlayerView sits under the item's own views.
 */
abstract class BaseVideoFeedVH(itemView: View, private val callBacks: BaseFeedCallBacks) :
    RecyclerView.ViewHolder(itemView), PlayerCallback {

    /**
     * Added at child index 0 and sized to fill the parent; if itemView is not a ViewGroup, the
     * player is made but never attached.
     */
    val ksPlayerView = KsPlayerView(itemView.context).also {
        (itemView as? ViewGroup)?.addView(it, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
    /**
     * play compares the player's item to this object by identity, so after a new bind the next
     * play prepares again.
     */
    var ksplayItem = KsPlayItem()
    var feedItem: BaseFeedItem? = null
    var isScrolling = false
    private var autoSwiped = false

    /**
     * Only a FeedItem carries a video; for any other item the URL and play data fall back to their
     * defaults.
     */
    open fun bind(feedItem: BaseFeedItem) {
        this.feedItem = feedItem
        // Cleared so that a stop after rebinding is reported with its own reason again.
        autoSwiped = false
        val video = (feedItem as? FeedItem)?.video
        // playerIndex is the adapter position at bind time; onPlayerFinish adds one to it.
        ksplayItem = KsPlayItem(
            url = video?.videoUrl ?: "",
            vcmId = feedItem.vcmId,
            domoPlay = Utils.toJSONObject(video?.domoPlay ?: ""),
            itemType = ItemType.SHORT,
            playerState = PlayerState.full_screen,
            showControls = false,
            resizeMode = 4,
            needToReportVideoPlayedOnInit = true,
            playerIndex = bindingAdapterPosition,
        )
    }

    // Whether the item goes to the watched history when it is left.
    open fun shouldSave(): Boolean = ksPlayerView.sequenceViewNum > 0

    open fun play() {
        // Resumes only when the player is prepared with this very object; otherwise it prepares
        // it, with this holder as the callback.
        if (ksPlayerView.isPrepared && ksPlayerView.getKsPlayItem() === ksplayItem) ksPlayerView.play(ReasonReport.user)
        else ksPlayerView.prepare(ksplayItem, this)
    }

    // Only a pause the user made is reported.
    fun pause(reason: ReasonReport, byUser: Boolean) =
        ksPlayerView.pause(if (byUser) ActionReport.pause else ActionReport.none, reason)

    open fun stop(reasonReport: ReasonReport) {
        // After reportAutoSwipe the stop has already been sent, so the kill carries
        // ReasonReport.none.
        ksPlayerView.killPlayer(if (autoSwiped) ReasonReport.none else reasonReport) {}
    }

    open fun handleVolume(isMute: Boolean, shouldReport: Boolean = false) {
        // Toggles only when the state differs, and keeps the item's mute in step with the result
        // of the toggle.
        if (ksPlayerView.isMute != isMute) ksplayItem.mute = ksPlayerView.toggleMute(shouldReport)
    }

    // The feed moves on by itself; the stop is reported here, once.
    fun reportAutoSwipe() {
        // Sent only if the player became ready; the flag below is set either way.
        if (ksPlayerView.playerReady) ksPlayerView.report(ActionReport.stop, ReasonReport.auto)
        autoSwiped = true
    }

    open fun onPause() {}

    override fun onPlayerPaused() = onPause()

    override fun onPlayerFinish(nextEpisodeExists: Boolean) {
        // The position after this item's position at bind time.
        callBacks.onPlayerFinish(ksplayItem.playerIndex + 1)
    }
}
