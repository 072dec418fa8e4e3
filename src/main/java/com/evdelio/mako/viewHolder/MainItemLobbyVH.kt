/*
 * Binds a lobby teaser item to its view: a themed title with marked character ranges, a subtitle,
 * authors and date, a strip or caption, and a picture carousel that cross-fades through item.pics.
 * It also serves as the player callback for the teaser video. canPlay decides whether the video
 * may start, play prepares ksPlayerView with a promo item, and onPlayerReady fades the image out
 * and stops the carousel, while finishing or stopping watching fades it back in. bind,
 * changeToNextImage (driven by onChangeImage) and stopImageCarousel share currentImageIndex and
 * imageTarget. Clicks go to listener, and the resize button sends a copy of the item set to open
 * in the player.
 */
package com.evdelio.mako.viewHolder

import android.animation.Animator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.text.SpannableString
import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evdelio.mako.R
import com.evdelio.mako.databinding.TeaserMainitemBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.AppUtils.fadeIn
import com.evdelio.mako.utils.AppUtils.fadeOut
import com.evdelio.mako.utils.AppUtils.isNotEmpty
import com.evdelio.mako.utils.AppUtils.isValidColor
import com.evdelio.mako.utils.Callbacks
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.helpers.PlayerState
import com.jalnovan.kscore.ksplayer.helpers.ItemType
import com.jalnovan.kscore.ksplayer.helpers.OpenInType
import com.jalnovan.kscore.ksplayer.helpers.PlayerCallback
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import org.json.JSONObject
import kotlin.math.min

class MainItemLobbyVH
    (
    private val binding: TeaserMainitemBinding,
    var listener: Callbacks.OnItemClickListener? = null,
) : BaseLobbyVH(
    binding.root
), PlayerCallback {

    // Index of the picture the next changeToNextImage call loads; each call moves it on modulo
    // pics.size, so with three pictures it runs 0, 1, 2, 0.
    var currentImageIndex = 0
    // Glide target of the latest picture request, kept so stopImageCarousel can clear it while it
    // is still loading.
    private var imageTarget: CustomTarget<Drawable>? = null

    override fun bind(
        item: BaseItem
    ) {
        super.bind(item)

        // Items that are not a LobbyItem get only the base binding.
        if (item !is LobbyItem) return

        if (item.title.text.isNotEmpty()) {
            // The span string is built from the plain title text and assigned to the view after
            // the marker spans are added, replacing the text shown.
            val spannableString = SpannableString(item.title.text)
            Utils.setWithTheme(
                binding.title,
                item.title,
                Color.BLACK,
                Color.WHITE
            )
            // A blank or unreadable marker colour leaves the title unmarked.
            if (isValidColor(item.title.markerColor)) for (i in item.title.markedCharacters.indices) {
                // The start is used as given, while the end is clamped to the last character and
                // then passed as an exclusive end; for "Hello" (lastIndex 4) and a range 2..10,
                // characters 2 to 4 are marked with end 5.
                val start: Int = item.title.markedCharacters[i].startCharacter.toInt()
                val end = min(
                    item.title.markedCharacters[i].endCharacter.toInt(),
                    item.title.text.lastIndex
                )
                markerTitle(spannableString, start, end + 1, Color.parseColor(item.title.markerColor), 160)
            }
            binding.title.text = spannableString
        }

        if (item.subtitle.text.isNotEmpty()) {
            Utils.setWithTheme(
                binding.subtitle,
                item.subtitle,
                Color.BLACK,
                Color.TRANSPARENT
            )
            // A subtitle of only whitespace counts as non-empty but is still hidden.
            binding.subtitle.visibility =
                if (item.subtitle.text.isBlank()) View.GONE else View.VISIBLE
        } else binding.subtitle.visibility = View.GONE

        setDateAndAuthors(binding.author, binding.date, item = item)
        handleStripOrCaption(item)

        binding.root.setOnClickListener {
            listener?.onItemClick(item)
        }

        // Each bind restarts the carousel at the first picture, so a recycled holder does not
        // continue from the previous item's index.
        currentImageIndex = 0
        changeToNextImage()

        binding.resizeBtn.setOnClickListener {
            // The item is sent as a copy whose URL has openIn set to PLAYER, leaving the bound
            // item unchanged.
            listener?.onItemClick(
                item.copy(
                    itemUrl = item.itemUrl.copy(openIn = OpenInType.PLAYER)
                )
            )
        }

        binding.muteBtn.setOnClickListener { handleVolume() }
    }

    public fun handleVolume() {
        // The icon is refreshed after the toggle so that it shows the new mute state.
        ksPlayerView.toggleMute(true)
        setSoundIcon()
    }

    public fun setSoundIcon() {
        // The mute icon appears only when a player exists and is muted; with no player, the unmute
        // icon is shown.
        val muteDrawable = if (isKsPlayerViewExists &&
            ksPlayerView.isMute
        ) {
            R.drawable.mute_teaser_video
        } else {
            R.drawable.unmute_teaser_video
        }
        binding.muteBtn.setImageResource(muteDrawable)
    }

    // A strip takes priority over a caption, and showing it hides both the caption and the play
    // button.
    private fun handleStripOrCaption(item: LobbyItem) {

        if (item.strip.text.isNotEmpty()) {
            val sb = StringBuilder()
            // The strip text is repeated ten times with three spaces after each copy, so "NEW"
            // becomes "NEW   NEW   …" ten times over.
            for (i in 0..9) {
                sb.append(item.strip.text + "   ")
            }

            Utils.setWithTheme(binding.strip, item.strip, Color.BLACK, "#FAFF21")

            binding.strip.text = sb.toString()
            binding.strip.visibility = View.VISIBLE
            binding.caption.visibility = View.GONE
            binding.playBtn.visibility = View.GONE

        } else if (item.caption.text.isNotEmpty()) {
            if (item.strip.text.isEmpty()) {
                Utils.setWithTheme(
                    binding.caption,
                    item.caption,
                    Color.WHITE,
                    R.color.caption_default_bg
                )
                binding.caption.visibility = View.VISIBLE
                binding.strip.visibility = View.GONE

                // With a caption shown, the play button appears only for items flagged as video.
                if (item.videoIndicator) {
                    binding.playBtn.visibility = View.VISIBLE
                } else {
                    binding.playBtn.visibility = View.GONE
                }
            }
        } else {
            binding.caption.visibility = View.GONE
            binding.strip.visibility = View.GONE
            binding.playBtn.visibility = if (item.videoIndicator
                && (binding.strip.visibility != View.VISIBLE)
            ) View.VISIBLE
            else View.GONE
        }
    }

    // Loads the current picture with a cross-fade and advances to the next one
    private fun changeToNextImage() {
        try {
            // Non-LobbyItem items load nothing; an empty pics list makes pics[0] throw, which the
            // catch absorbs, leaving the index unchanged.
            val item = item as? LobbyItem ?: return
            imageTarget = Glide.with(binding.image)
                .load(item.pics[currentImageIndex].url)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        if (binding.image.context != null) {

                            Log.d("ImageCarousel", "onResourceReady: drawable = " + binding.image.drawable)
                            val from = binding.image.drawable ?: ColorDrawable(Color.TRANSPARENT)
                            // The first picture (no drawable yet) appears at once with a duration
                            // of 0, and later pictures cross-fade from the current drawable over
                            // 700 ms.
                            val durationMillis = if (binding.image.drawable == null) 0 else 700

                            val transitionDrawable = TransitionDrawable(arrayOf(from, resource))
                            binding.image.setImageDrawable(transitionDrawable)
                            transitionDrawable.startTransition(durationMillis)

                        }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        // The retries stop at the end of the list, so pictures that all fail are
                        // not asked for again before the carousel's next change.
                        if (currentImageIndex != 0) changeToNextImage()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })

                // The index moves on as soon as the request starts, before it finishes, so
                // onLoadFailed sees the advanced value; with three pictures, a failure loading
                // index 2 finds the index back at 0 and makes no further call.
                currentImageIndex = (currentImageIndex + 1) % item.pics.size
        } catch (e: Exception) {

        }
    }

    fun stopImageCarousel(reason: ReasonReport = ReasonReport.none) {

        // When the stop comes from going to the background or scrolling away, the play button is
        // restored for video items and the live tag goes with the player. Otherwise the player is
        // taking over, so the play button, caption and strip are hidden and the live tag shows only
        // for live content.
        if (reason == ReasonReport.appBackground ||
            reason == ReasonReport.scroll
        ) {
            // The play button comes back only for LobbyItems flagged as video.
            binding.playBtn.visibility =
                if (item is LobbyItem && (item as LobbyItem).videoIndicator)
                    View.VISIBLE else View.GONE
            binding.liveTag.visibility = View.GONE
        } else {
            binding.playBtn.visibility = View.GONE
            binding.liveTag.visibility = if ( (item as? LobbyItem)?.playVideoInTeaser?.isLive() == true ) View.VISIBLE
                else View.GONE
            binding.caption.visibility = View.GONE
            binding.strip.visibility = View.GONE
            setSoundIcon()
        }

        if (binding.image.context != null) {
            try {
                // Only a request that has not completed is cleared, so a picture already on screen
                // stays.
                imageTarget?.takeIf { it.request?.isComplete == false }?.let { Glide.with(binding.image).clear(it) }
            } catch (e: Exception) {

            }
        }
    }

    override fun canPlay(): Boolean {
        // Returns false when a picture-in-picture player is on screen, when playVideoInTeaser is
        // empty, when playInTeaser is off, or when less than 30% of the view's height is visible.
        val item = (item as? LobbyItem) ?: return false
        val playData = item.playVideoInTeaser

        if (isPipOnScreen)
            return false

        if (playData.isNotEmpty()) {
            if (playData.playInTeaser && isHeightVisibleEnough(0.3f)) {
                return true
            }
        }

        return false
    }

    override fun play() {

        if (!isKsPlayerViewExists && !ksPlayerView.isPlaying) {

            val item = (item as? LobbyItem) ?: return
            val itemId = item.playVideoInTeaser.videoVcmId
            val channelId = item.playVideoInTeaser.videoChannelId

            val galleryChannelId = item.playVideoInTeaser.videoGalleryChannelId
            // A domoPlay string that does not parse as JSON is passed on as an empty object
            // instead of aborting playback.
            val jsDomoParams = try {
                JSONObject(item.playVideoInTeaser.domoPlay)
            } catch (e: Exception) {
                JSONObject()
            }
            val ksPlayItem = KsPlayItem(
                vcmId = itemId,
                channelId = channelId,
                galleryChannelId = galleryChannelId,
                itemType = ItemType.PROMO,
                playerState = PlayerState.teaser,
                domoPlay = jsDomoParams,
                needToReportVideoPlayedOnInit = true
            )
            // This holder is passed as the callback, so onPlayerReady, onPlayerFinish and
            // onStopWatchingTime come back here.
            ksPlayerView.prepare(ksPlayItem, this)
        }
    }

    override fun stop(reason: ReasonReport) {
        // Only background and scroll stops reset the carousel here, with their own reason, which
        // restores the play button for video items.
        if (reason == ReasonReport.appBackground || reason == ReasonReport.scroll) {
            stopImageCarousel(reason)
        }

        // The image is made fully opaque again, whether or not a fade-out had run.
        binding.image.alpha = 1f

        if (isKsPlayerViewExists) {
            ksPlayerView
                .killPlayer(reason = if (ksPlayerView.isPlaying) reason else ReasonReport.none) {
                    removePlayer()
                }
        }
        Log.d("checkDetach", "HpFreeBigItemVH onDetach: ")
    }

    override fun onDetach() {
        super.onDetach()
        // Detaching is handled like scrolling away, so the player is killed and the carousel
        // request cleared.
        stop(ReasonReport.scroll)
    }

    override fun showImage() {
        binding.image.fadeIn()
    }

    override fun hideImage() {
        // Once the fade-out ends, the carousel stops with the default reason, which hides the play
        // button, caption and strip and shows the live tag only for live content.
        if (binding.image.alpha > 0f) {
            binding.image.fadeOut(object: Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    stopImageCarousel()
                }

                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
    }

    fun onChangeImage() {
        Log.d("ImageCarousel", "MainItemLobbyVH onChangeImage")
        // The picture advances only while the image is visible and not faded out, so the carousel
        // pauses while the video covers it.
        if (binding.image.isVisible && binding.image.alpha > 0f) {
            changeToNextImage()
        }
    }


    override fun onPlayerReady() {
        hideImage()
    }

    override fun onPlayerFinish(nextEpisodeExists: Boolean) {
        showImage()
    }

    override fun onStopWatchingTime() {
        super<PlayerCallback>.onStopWatchingTime()
        showImage()
        // Stopping with none after the image is restored means the carousel is not reset by stop
        // and the kill carries no reason.
        stop(ReasonReport.none)
    }

    override fun homePageAdapterItemPosition(): Int {
        return 0
    }

    override fun scrollToPosition(lastSeenPosition: Int) {
    }
}
