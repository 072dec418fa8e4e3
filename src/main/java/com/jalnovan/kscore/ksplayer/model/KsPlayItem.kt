package com.jalnovan.kscore.ksplayer.model

import com.jalnovan.kscore.ksmeasurements.helpers.PlayerState
import com.jalnovan.kscore.ksplayer.helpers.DisplayReport
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import org.json.JSONObject

/**
 * What KsPlayerView plays: a stream [url], or the [vcmId] (with its channels) whose play data
 * gives the stream. domoPlay is the play report payload. loopCount (or numberOfViews) limits how
 * often a SHORT plays before it finishes; 0 loops for ever. clipIn is the wall-clock start of a
 * START_OVER stream. thumbColorRes is the colour resource shown until the first frame.
 */
data class KsPlayItem(
    val url: String = "",
    val vcmId: String = "",
    val channelId: String = "",
    val galleryChannelId: String = "",
    val domoPlay: JSONObject = JSONObject(),
    val itemType: ItemType = ItemType.VOD,
    val playerState: PlayerState = PlayerState.full_screen,
    val isLive: Boolean = false,
    var mute: Boolean = false,
    val autoPlay: Boolean = true,
    val isVideoAdsEnable: Boolean = false,
    val loopCount: Int = 0,
    val showControls: Boolean = true,
    val resizeMode: Int = 0,
    val needToReportVideoPlayedOnInit: Boolean = false,
    val isPreview: Boolean = false,
    val thumbColorRes: Int = 0,
    val pipEnable: Boolean = false,
    val clipIn: Long = 0,
    var numberOfViews: Int = 0,
    var displayReport: DisplayReport = DisplayReport.display_off,
    var playerIndex: Int = 0,
) {
    val isReadyToPlay: Boolean get() = url.isNotBlank() || vcmId.isNotBlank()
}
