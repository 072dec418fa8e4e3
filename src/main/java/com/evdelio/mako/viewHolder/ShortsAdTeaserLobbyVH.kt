/*
 * Binds a custom-format native ad into the shorts lobby and drives its video. bind fills the
 * title, body, link and poster from named ad assets. It also registers video lifecycle callbacks
 * that keep isAdPlaying and the item's play count current and send reports through
 * reportCallbacks. The scroller calls play, showImage and stop to run the ad's video controller.
 * The mute state lives in a shared LiveData that this holder observes only between onAttach and
 * onDetach.
 */
package com.evdelio.mako.viewHolder

import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.evdelio.mako.R
import com.evdelio.mako.databinding.ShortsAdItemBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.ShortsAdItem
import com.evdelio.mako.utils.Callbacks
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport

class ShortsAdTeaserLobbyVH(
    private val binding: ShortsAdItemBinding,
    var listener: Callbacks.OnItemClickListener? = null,
    var isShortsMute: MutableLiveData<Boolean>,
    val reportCallbacks: Callbacks.ShortsAdReportCallbacks? = null
) : BaseLobbyVH(binding.root) {

    /**
     * Guards play() against starting again while the video runs; it is set by the lifecycle
     * callbacks and by play, showImage and stop.
     */
    private var isAdPlaying: Boolean = false
    /**
     * Stays uninitialised until bind receives an item that has an ad, which is why play and
     * showImage check isInitialized first.
     */
    private lateinit var shortsAdView: NativeCustomFormatAd
    private lateinit var shortsAdItem: ShortsAdItem
    /**
     * The click listeners read this when clicked, so they always use the URL from the latest bind.
     */
    private var externalLink = ""

    override fun bind(item: BaseItem) {
        super.bind(item)
        // The holder is kept out of the RecyclerView pool, so its ad view and video callbacks stay
        // with the item they were bound for.
        setIsRecyclable(false)

        (item as? ShortsAdItem)?.let { adItem ->

            this.shortsAdItem = adItem
            (adItem.ad)?.let { shortsAdView ->

                // region members assignment
                this.shortsAdView = shortsAdView
                // endregion

                binding.shortAdView.removeAllViews()

                // region bind body
                val adNameText = this.shortsAdView.getText(CUST_AD_NAME) ?: ""
                // A missing or blank asset hides the title.
                binding.title.visibility = if (adNameText.isNotBlank()) VISIBLE else GONE
                binding.title.text = adNameText

                val adBodyText = this.shortsAdView.getText(CUST_AD_BODY) ?: ""
                binding.body.visibility = if (adBodyText.isNotBlank()) VISIBLE else GONE
                binding.body.text = adBodyText

                val externalUrlText = this.shortsAdView.getText(CUST_AD_URL)?.toString() ?: ""
                this.externalLink = externalUrlText
                // INVISIBLE rather than GONE, so the link keeps its space in the layout even when
                // there is no URL.
                binding.adLink.visibility = if (externalUrlText.isNotBlank()) VISIBLE else INVISIBLE

                binding.poster.setImageWithTag(CUST_AD_POSTER_IMAGE)
                // These lines run after the blank checks above, so title and body end up VISIBLE
                // whatever their text.
                binding.title.visibility = VISIBLE
                binding.body.visibility = VISIBLE
                // endregion

                // listener to attach events from the video ad to the ShortsAdItem
                this.shortsAdView.mediaContent?.videoController?.setVideoLifecycleCallbacks(object :
                    VideoController.VideoLifecycleCallbacks() {
                    // The item's action and reason are set before the callback because the
                    // callback receives the item itself.
                    override fun onVideoStart() {
                        super.onVideoStart()
                        isAdPlaying = true
                        val reportAction = ActionReport.adStart
                        val reportReason = ReasonReport.none
                        shortsAdItem.lastActionReported = reportAction
                        shortsAdItem.lastReasonReported = reportReason
                        reportCallbacks?.onShortsAdReport(shortsAdItem, binding.root.context)
                    }

                    override fun onVideoPlay() {
                        super.onVideoPlay()
                        isAdPlaying = true
                        // play() reads this count to decide whether to report a resume.
                        shortsAdItem.amountOfPlays++
                    }

                    override fun onVideoEnd() {
                        super.onVideoEnd()
                        isAdPlaying = false
                        // Resetting the count and clearing isAdPlaying lets play() pass its guard,
                        // so the video is asked to play again after it ends.
                        shortsAdItem.amountOfPlays = 0
                        play()
                    }
                })

                binding.muteBtn.setOnClickListener {
                    // ensure null-safety even if LiveData has no value yet
                    val current = isShortsMute.value ?: true
                    // Only the LiveData is changed here; the observer added in onAttach then
                    // updates the icon and the controller.
                    isShortsMute.value = !current
                }
                binding.clickAdArea.setOnClickListener {
                    listener?.onUrlClick(externalLink, "")
                }
                binding.adLink.setOnClickListener {
                    listener?.onUrlClick(externalLink, "")
                }
            }
        }
    }

    fun setVolumeIcon(isMute: Boolean) {
        binding.muteBtn.setImageResource(
            if (isMute)
                R.drawable.shorts_mute
            else
                R.drawable.shorts_unmute
        )
    }

    /**
     * This acts on the controller of the media content set on the view, and it calls mute only
     * when the state actually differs.
     */
    fun setVolume(isMute: Boolean) {
        binding.shortAdView.mediaContent?.videoController?.let {
            if (it.isMuted != isMute) {
                it.mute(isMute)
            }
        }
    }

    // region video controller observer methods
    private var muteObserver: Observer<Boolean>? = null

    override fun onDetach() {
        super.onDetach()
        muteObserver?.let { isShortsMute.removeObserver(it) }
        muteObserver = null
    }

    override fun onAttach() {
        super.onAttach()
        // observeForever delivers the current value at once if one is set, so the icon and volume
        // match the shared state as soon as the view attaches.
        muteObserver = Observer<Boolean> {
            setVolumeIcon(it)
            setVolume(it)

        }.also { isShortsMute.observeForever(it) }
    }
    // endregion

    override fun play() {
        if (this::shortsAdView.isInitialized && !isAdPlaying) {
            // hasVideoContent() returns a Boolean, so this comparison is true only when the view
            // has no media content at all; the ad's content is then attached once.
            if (binding.shortAdView.mediaContent?.hasVideoContent() == null) {
                binding.shortAdView.mediaContent = shortsAdView.mediaContent
            }
            // Posting waits for the view's pending layout. The poster fades out over 300 ms, is
            // then set to GONE, and its alpha is reset so it shows fully opaque when it is made
            // visible again.
            binding.shortAdView.post {
                if (binding.poster.isVisible) {
                    binding.poster.animate()
                        .alpha(0f)
                        .setDuration(300L)
                        .withEndAction {
                            binding.poster.visibility = GONE
                            binding.poster.alpha = 1f
                        }
                        .start()
                }
            }

            // The shared mute state is applied before playback; when it has no value, the
            // controller's current setting is left as it is.
            isShortsMute.value?.let {
                binding.shortAdView.mediaContent?.videoController?.mute(it)
            }

            shortsAdView.mediaContent?.videoController?.play()
            isAdPlaying = true

            // Report a resume when the ad has already been played before.
            if (shortsAdItem.amountOfPlays > 1) {
                val reportAction = ActionReport.resume
                val reportReason = ReasonReport.swipe
                shortsAdItem.lastActionReported = reportAction
                shortsAdItem.lastReasonReported = reportReason
                reportCallbacks?.onShortsAdReport(shortsAdItem, binding.root.context)
            }
        }
    }

    /**
     * Pauses the video without sending any report, unlike stop, which passes its reason to the
     * base class.
     */
    override fun showImage() {
        if (this::shortsAdView.isInitialized) {
            shortsAdView.mediaContent?.videoController?.pause()
            isAdPlaying = false
        }
    }

    override fun canPlay(): Boolean {
        // Playback is refused while isPipOnScreen is true; otherwise the result of
        // isWidthVisibleEnough with 1f decides.
        if (isPipOnScreen) return false

        return isWidthVisibleEnough(1f)
    }

    override fun stop(reason: ReasonReport) {
        super.stop(reason)
        isAdPlaying = false
        binding.shortAdView.mediaContent?.videoController?.pause()
    }

    /**
     * The source is chosen in this order: a drawable asset, then an image URI, then a text asset
     * read as a URL. Glide always loads into binding.poster, while the visibility change applies
     * to the receiver.
     */
    fun ImageView.setImageWithTag(tag: String) {
        val drawableImage: Drawable? =
            shortsAdView.getImage(tag)?.drawable
        val uriImage: Uri? =
            shortsAdView.getImage(tag)?.uri
        val urlImage: CharSequence? =
            shortsAdView.getText(tag)

        when {
            drawableImage != null -> {
                Log.d("videoAdLifeCycle", "Drawable image")
                setImageDrawable(drawableImage)
                visibility = VISIBLE
            }

            uriImage != null -> {
                Log.d("videoAdLifeCycle", "Uri Drawable")
                Glide.with(binding.poster.context).load(uriImage)
                    .into(binding.poster)
                visibility = VISIBLE
            }

            !urlImage.isNullOrBlank() -> {
                Log.d("videoAdLifeCycle", "Url Drawable")
                Glide.with(binding.poster.context).load(urlImage)
                    .into(binding.poster)
                visibility = VISIBLE
            }

            else -> {
                Log.d("videoAdLifeCycle", "no image")
                visibility = GONE
            }
        }
    }

    /**
     * Asset keys passed to getText and getImage on the ad.
     */
    companion object {
        private const val CUST_AD_POSTER_IMAGE = "POSTER_IMAGE"
        private const val CUST_AD_NAME = "ADV_NAME"
        private const val CUST_AD_BODY = "BODY"
        private const val CUST_AD_URL = "URL"
    }
}
