/*
 * Binds a lobby item into a large teaser that can play its video inline, and serves as the
 * player's callback for that video. The row switches between two states: the picture with its
 * strip, caption or play badge (showImage, handleStripOrCaption), and the running video with mute
 * and resize buttons (hideImage). The player calls onPlayerReady to enter the video state;
 * finishing playback or stopping watch time brings the picture back. canPlay decides whether
 * autoplay may start, play prepares the player with this holder as callback, and stop or onDetach
 * kill the player. The resize button reopens the item with openIn set to PLAYER.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.evdelio.mako.R
import com.evdelio.mako.databinding.TeaserRegularBigBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.AppUtils.fadeIn
import com.evdelio.mako.utils.AppUtils.fadeOut
import com.evdelio.mako.utils.AppUtils.isNotEmpty
import com.evdelio.mako.utils.Callbacks
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.helpers.PlayerState
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.helpers.OpenInType
import com.jalnovan.kscore.ksplayer.helpers.PlayerCallback
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import com.outbrain.OBSDK.Outbrain
import org.json.JSONObject

class RegularItemBigLobbyVH(
    private val binding: TeaserRegularBigBinding,
    var listener: Callbacks.OnItemClickListener? = null,
) : BaseLobbyVH(binding.root),
    PlayerCallback {

    override fun onPlayerReady() {
        // The video state starts only when the player reports it is ready, so the picture stays
        // until frames can be shown.
        hideImage()
    }

    override fun onPlayerFinish(nextEpisodeExists: Boolean) {
        showImage()
    }

    override fun onStopWatchingTime() {
        super.onStopWatchingTime()
        // The picture and badges are restored before stop, because stop with reason none skips
        // that step.
        showImage()
        stop(reason = ReasonReport.none)
    }

    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is LobbyItem) {
            setTitle(binding.title, item)
            setDateAndAuthors(binding.author, binding.date, item = item)
            if (item.isOutbrain) {
                binding.playBtn.visibility = View.GONE
                Outbrain.configureViewabilityPerListingFor(binding.root, item.outbrainRec)
            }

            handleStripOrCaption(item)
            binding.root.setOnClickListener {
                listener?.onItemClick(item)
            }
            // Only the first picture is used. With no pictures no load is made, and the picture of
            // an earlier item is cleared.
            if (item.pics.isNotEmpty()) {
                // RoundedCorners(2) rounds the picture corners with a radius of 2 pixels.
                Glide.with(binding.root)
                    .load(item.pics[0].url)
                    .apply(RequestOptions().transform(RoundedCorners(2)))
                    .into(binding.image)
            } else Glide.with(binding.root).clear(binding.image)
        }

        // The click builds a copy whose itemUrl has openIn set to PLAYER and passes that copy on,
        // so the bound item is not changed.
        binding.resizeBtn.setOnClickListener {
            val item = (item as LobbyItem).copy(
                itemUrl = item.itemUrl.copy(openIn = OpenInType.PLAYER),
            )
            listener?.onItemClick(item)
        }

        binding.muteBtn.setOnClickListener { handleVolume() }
    }

    fun setSoundIcon() {
        // The icon is read from the player's current mute state, so it must be called after any
        // change to mute.
        binding.muteBtn.setImageResource(if (ksPlayerView.isMute()) R.drawable.mute_teaser_video else R.drawable.unmute_teaser_video)
    }

    private fun handleStripOrCaption(item: LobbyItem) {
        // A strip outranks the caption and the play button: when strip text is present, only the
        // strip is shown.
        if (item.strip.text.isNotEmpty()) {
            val longStrip = StringBuilder()
            for (i in 0..9) {
                longStrip.append(item.strip.text + "   ")
            }
            Utils.setWithTheme(binding.strip, item.strip, Color.BLACK, "#FAFF21")
            binding.strip.text = longStrip.toString()
            binding.strip.visibility = View.VISIBLE
            binding.caption.visibility = View.GONE
            binding.playBtn.visibility = View.GONE
        } else {
            if (item.caption.text.isNotEmpty()) {
                if (item.strip.text.isNotEmpty()) return
                Utils.setWithTheme(binding.caption, item.caption, Color.WHITE, R.color.caption_default_bg)
                binding.caption.visibility = View.VISIBLE
                binding.strip.visibility = View.GONE
                if (item.videoIndicator) binding.playBtn.visibility = View.VISIBLE
                else binding.playBtn.visibility = View.GONE
            } else {
                binding.caption.visibility = View.GONE
                binding.strip.visibility = View.GONE
                // With no strip and no caption, the play button shows when videoIndicator is true;
                // for example, a plain video item shows only the play button.
                binding.playBtn.visibility = if (item.videoIndicator && binding.strip.visibility != View.VISIBLE) View.VISIBLE else View.GONE
            }
        }
    }

    fun handleVolume() {
        // Mute is toggled first, and the icon is refreshed after it so that it shows the new
        // state.
        ksPlayerView.toggleMute(save = true)
        setSoundIcon()
    }

    // autoplay functions
    override fun canPlay(): Boolean {
        (item as? LobbyItem)?.let { item ->
            val playVideoInTeaser = item.playVideoInTeaser
            // Autoplay is refused while picture-in-picture is on screen; an item that is not a
            // LobbyItem is refused as well.
            if (isPipOnScreen) return false
            // Both a non-empty teaser-video entry and its playInTeaser flag are needed before
            // visibility is checked.
            if (playVideoInTeaser.isNotEmpty() && playVideoInTeaser.playInTeaser) {
                // 0.3f is passed as the share of the row's height that must be visible.
                return isHeightVisibleEnough(0.3f)
            }
        }
        return false
    }

    override fun play() {
        // Nothing happens while the player is already playing, so repeated play calls do not
        // restart the video.
        if (!ksPlayerView.isPlaying()) {
            (item as? LobbyItem)?.let { item ->
                val vcmId = item.playVideoInTeaser.videoVcmId
                val channelId = item.playVideoInTeaser.videoChannelId
                val galleryChannelId = item.playVideoInTeaser.videoGalleryChannelId
                val playbackStats =
                    try {
                        // If domoPlay is not valid JSON, an empty JSONObject is used and prepare
                        // still runs.
                        JSONObject(item.playVideoInTeaser.domoPlay)
                    } catch (e: Exception) {
                        JSONObject()
                    }
                // This holder is passed as the callback, so onPlayerReady and onPlayerFinish come
                // back here; the video starts unmuted and plays on its own.
                ksPlayerView.prepare(
                    KsPlayItem(
                        vcmId = vcmId,
                        channelId = channelId,
                        domoPlay = playbackStats,
                        isPreview = false,
                        galleryChannelId = galleryChannelId,
                        isLive = false,
                        mute = false,
                        autoPlay = true,
                        itemType = ItemType.PROMO,
                        resizeMode = 4,
                        playerState = PlayerState.teaser,
                    ),
                    this,
                )
            }
        }
    }

    override fun stop(reason: ReasonReport) {
        // Only the appBackground and scroll reasons restore the badges and hide the player buttons
        // here; for other reasons the caller does that, as showImage does.
        if (reason == ReasonReport.appBackground || reason == ReasonReport.scroll) {
            (item as? LobbyItem)?.let { item ->
                handleStripOrCaption(item)
            }
            binding.muteBtn.visibility = View.GONE
            binding.resizeBtn.visibility = View.GONE
        }
        // Picture alpha is set back to 1 for every reason, so the picture is fully visible once
        // the player is gone.
        binding.image.alpha = 1f
        if (isKsPlayerViewExists) {
            // The real reason is reported only while the video is playing, and none otherwise; the
            // player is removed in the callback after it has been killed.
            ksPlayerView.killPlayer(reason = if (ksPlayerView.isPlaying()) reason else ReasonReport.none) { removePlayer() }
        }
        Log.d("checkDetach", "HpFreeBigItemVH onDetach: ")
    }

    override fun onDetach() {
        super.onDetach()
        // Detach is handled as a scroll, so a recycled row gets its badges back and drops its
        // player.
        stop(ReasonReport.scroll)
    }

    override fun showImage() {
        binding.image.fadeIn()
        (item as? LobbyItem)?.let { item ->
            handleStripOrCaption(item)
        }
        binding.muteBtn.visibility = View.GONE
        binding.resizeBtn.visibility = View.GONE
    }

    override fun hideImage() {
        // The fade-out runs only when the picture is not already fully transparent.
        if (binding.image.alpha > 0) {
            binding.image.fadeOut()
        }

        // The play, strip and caption badges are hidden so they do not cover the video, and the
        // mute icon is set before the button is shown.
        binding.playBtn.visibility = View.GONE
        setSoundIcon()
        binding.muteBtn.visibility = View.VISIBLE
        binding.resizeBtn.visibility = View.VISIBLE
        binding.strip.visibility = View.GONE
        binding.caption.visibility = View.GONE
    }

    /**
     * Every row of this type reports position 0.
     */
    override fun homePageAdapterItemPosition(): Int = 0

    override fun scrollToPosition(lastSeenPosition: Int) {}
}
