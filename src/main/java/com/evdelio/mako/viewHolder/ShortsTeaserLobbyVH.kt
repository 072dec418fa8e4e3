/*
 * Binds a shorts LobbyItem to its card and runs an inline teaser player through the BaseLobbyVH
 * play and stop hooks. bind fills the button, title, image and time views and sends clicks to the
 * listener. play prepares ksPlayerView with the item's video and registers the holder as its
 * PlayerCallback, so onPlayerReady and onPlayerFinish swap the placeholder image and play button.
 * Mute state lives in a shared MutableLiveData that the mute button flips, and an observer pushes
 * each value to the icon and the player. stop and onDetach both tear down the player and then call
 * removePlayer.
 */
package com.evdelio.mako.viewHolder

import android.util.Log
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.evdelio.mako.R
import com.evdelio.mako.databinding.ShortsItemBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.Callbacks
import com.evdelio.mako.viewModels.MainConfig
import com.jalnovan.kscore.helpers.Utils.isEmpty
import com.jalnovan.kscore.helpers.Utils.setWithTheme
import com.jalnovan.kscore.ksmeasurements.helpers.PlayerState
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.helpers.PlayerCallback
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import org.json.JSONObject

class ShortsTeaserLobbyVH(private val binding: ShortsItemBinding, val listener: Callbacks.OnItemClickListener? = null, var isShortsMute: MutableLiveData<Boolean>) :
    BaseLobbyVH(binding.root), PlayerCallback {
    var isFocused = false
    private var muteObserver: Observer<Boolean>? = null

    override fun bind(item: BaseItem) {
        super.bind(item)
        // This is set before the type check, so a holder bound to any item type stays out of the
        // recycle pool.
        setIsRecyclable(false)
        // Only LobbyItem has the fields read below, so any other item stops here with no listeners
        // or observer set.
        if (item !is LobbyItem) return
        Log.d("setupTimeOrCaption", "setupTimeOrCaption: item.itemUrl ${item.button.url}    ${item.title.text}")

        binding.root.setOnClickListener {
            listener?.onItemClick(item)
        }

        // Every mute-state change updates both the icon and the player, so all shorts holders
        // sharing this LiveData follow one mute setting. A new bind replaces the holder's observer,
        // and a detached holder stops observing until it is attached again.
        muteObserver?.let { isShortsMute.removeObserver(it) }
        muteObserver = Observer<Boolean> {
            setVolumeIcon(it)
            setVolume(it)
        }.also { isShortsMute.observeForever(it) }

        binding.muteBtn.setOnClickListener {
            isShortsMute.value = !(isShortsMute.value ?: true)
        }

        setupArticleButton(item)
        setupTitle(item)
        setupImage(item)
        handleFocusState(item)
        setupTimeOrCaption(item)

        // The share button shows only when isEmpty reports the feedItem as non-empty.
        binding.whatsappBtn.isVisible = !isEmpty(item.feedItem)
        binding.whatsappBtn.setOnClickListener {
            ksPlayerView.report(ActionReport.share, ReasonReport.user)
            AppUtils.shareViaWhatsApp(binding.root.context, item.feedItem.shareUrl)
        }

        // Replaces the mute listener set above
        binding.muteBtn.setOnClickListener {
            isShortsMute.value = !isShortsMute.value!!
            setVolumeIcon(isShortsMute.value!!)
        }
    }

    private fun setupArticleButton(item: LobbyItem) {
        binding.btnArticle.setOnClickListener {
            listener?.onButtonThemeClick(item.button)
        }
        // Cleared first so a label from an earlier bind does not remain.
        binding.btnArticle.text = ""
        // The button needs both non-blank text and a non-empty url. Otherwise it becomes
        // invisible, which keeps its layout space, unlike isGone.
        if (item.button.text.isNotBlank() && item.button.url.isNotEmpty()) {
            binding.btnArticle.apply {
                isVisible = true
                setWithTheme(item.button, R.color.white, R.color.transparent)
            }
        } else {
            binding.btnArticle.isInvisible = true
        }
    }

    private fun setupTitle(item: LobbyItem) {
        binding.title.text = ""
        binding.title.setWithTheme(item.title, R.color.shorts_title, R.color.transparent)
    }

    private fun setupImage(item: LobbyItem) {
        // Only the first picture is loaded. With no pics or a null url, the placeholder keeps
        // whatever it showed before.
        item.pics.firstOrNull()?.url?.let {
            Glide.with(binding.placeholderImage)
                .load(it)
                .into(binding.placeholderImage)
        }
    }

    private fun handleFocusState(item: LobbyItem) {
        // The item at index 0 is marked focused as soon as it binds, before any play call.
        if (item.index == 0) setFocused()
    }

    private fun setupTimeOrCaption(item: LobbyItem) {
        binding.time.text = ""

        // Example: blank text with timestamp 0 hides the view. Blank text with a non-zero
        // timestamp shows the formatted time. Any non-blank text shows the caption as given.
        if (item.caption.text.isBlank() && item.caption.timestamp == 0L) {
            binding.time.isGone = true
            return
        }

        binding.time.apply {
            val captionText = when {
                item.caption.text.isBlank() && item.caption.timestamp.toString() != "" -> {
                    text = AppUtils.timestampToTime(binding.root.context, item.caption.timestamp)
                    // The caption is copied with the formatted time as its text, so setWithTheme
                    // below styles the time and not the blank caption.
                    item.caption.copy(text = AppUtils.timestampToTime(binding.root.context, item.caption.timestamp))
                }

                else -> item.caption
            }

            setWithTheme(captionText, R.color.white, R.color.shorts_flach)
        }
    }

    override fun canPlay(): Boolean {
        // A picture-in-picture player on screen blocks playback.
        if (isPipOnScreen) return false

        // Also passes 1f to isWidthVisibleEnough and requires sequenceViewNum below 1.
        return isWidthVisibleEnough(1f) && ksPlayerView.sequenceViewNum < 1
    }

    override fun play() {
        // A player that is already playing is not prepared again.
        if (!ksPlayerView.isPlaying) {
            binding.playBtn.isGone = true
            setFocused()

            // A missing LobbyItem or playVideoInTeaser gives an empty url, and prepare still runs.
            val videoUrl = (item as? LobbyItem)?.playVideoInTeaser?.videoUrl ?: ""
            val isVideoAdsEnable = isShortsMute.value!!
            val loopCount = MainConfig.params.shortsLoopCount

            // If parsing domoPlay throws, an empty JSONObject is used so play still goes ahead.
            val json = try {
                JSONObject((item as? LobbyItem)?.playVideoInTeaser?.domoPlay)
            } catch (e: Exception) {
                JSONObject()
            }

            // Passing this holder as playerCallback routes onPlayerReady and onPlayerFinish back
            // here.
            ksPlayerView.prepare(
                ksItem = KsPlayItem(
                    url = videoUrl,
                    isVideoAdsEnable = isVideoAdsEnable,
                    loopCount = loopCount,
                    showControls = false,
                    itemType = ItemType.SHORT,
                    resizeMode = 3,
                    domoPlay = json,
                    playerState = PlayerState.teaser
                ),
                playerCallback = this
            )
        }
    }

    private fun setFocused() {
        if (!isFocused) {
            isFocused = true
        }
    }

    override fun stop(reason: ReasonReport) {
        super.stop(reason)
        binding.playBtn.isGone = true
        ksPlayerView.stop(ActionReport.pause, reason)

        killPlayer(reason)
    }

    private fun killPlayer(pauseReason: ReasonReport) {
        // The placeholder becomes opaque again after onPlayerReady had made it transparent.
        binding.placeholderImage.alpha = 1f
        // Only a player that is still playing reports the given reason. An idle one is killed with
        // ReasonReport.none, and the callback then calls removePlayer.
        if (isKsPlayerViewExists) ksPlayerView.killPlayer(
            reason = if (!ksPlayerView.isPlaying) ReasonReport.none else pauseReason,
            callback = { removePlayer() }
        )
    }

    override fun onAttach() {
        super.onAttach()
        // This registers again the observer that onDetach removed, and LiveData then delivers the
        // current value to resync the icon and the player.
        muteObserver?.let { isShortsMute.observeForever(it) }
    }

    override fun onDetach() {
        super.onDetach()
        muteObserver?.let { isShortsMute.removeObserver(it) }
        binding.placeholderImage.alpha = 1f
        // On detach the player is always killed with the scroll reason, whether or not it is
        // playing.
        if (isKsPlayerViewExists) ksPlayerView.killPlayer(
            reason = ReasonReport.scroll,
            callback = { removePlayer() }
        )
    }

    override fun onPlayerReady() {
        binding.placeholderImage.alpha = 0f
        binding.playBtn.isGone = true
    }

    override fun onPlayerFinish(nextEpisodeExists: Boolean) {
        binding.playBtn.isVisible = true
        binding.placeholderImage.alpha = 1f
    }

    fun setVolumeIcon(isMute: Boolean) {
        binding.muteBtn.setImageResource(
            when (isMute) {
                true -> R.drawable.shorts_mute
                else -> R.drawable.shorts_unmute
            }
        )
    }

    fun setVolume(isMute: Boolean) {
        // changeVolume flips the mute state instead of setting it, so it is called only on a
        // mismatch.
        if (ksPlayerView.isMute != isMute) {
            changeVolume()
        }
    }

    fun changeVolume() {
        ksPlayerView.toggleMute()
    }
}
