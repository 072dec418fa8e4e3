/*
 * Binds one feed video item onto a recycled list row and keeps the row's overlay in step with
 * playback. bind fills the promo tag, author badges, share and link buttons, title, description
 * and caption, and disables the seek bar. The base class's player callbacks drive the rest:
 * onPlayerReady sizes the bar to the duration, onPlay enables seeking, onTimerTick moves the bar,
 * onPause dims the row and stop resets the bar. Mute state lives in the isMute LiveData: the mute
 * button flips it, and play and handleVolume toggle the player only when it differs, with
 * shouldReport marking a toggle that came from a tap.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.lifecycle.MutableLiveData
import androidx.media3.common.Player
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.evdelio.mako.R
import com.evdelio.mako.databinding.FeedItemBinding
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.AppUtils.fadeIn
import com.evdelio.mako.utils.AppUtils.fadeOut
import com.evdelio.mako.viewModels.MainConfig
import com.jalnovan.kscore.feed.model.BaseFeedItem
import com.jalnovan.kscore.feed.model.FeedItem
import com.jalnovan.kscore.feed.model.Place
import com.jalnovan.kscore.feed.view.BaseVideoFeedVH
import com.jalnovan.kscore.feed.view.ReadMoreClickableTextView
import com.jalnovan.kscore.helpers.BaseFeedCallBacks
import com.jalnovan.kscore.helpers.FeedItemType
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.DisplayReport
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.theme.Theme

/**
 * The isMute value is read during bind and play and written by the mute button; isAutoSwipeEnabled
 * is checked once per bind.
 */
class FeedItemVH(
    val isMute: MutableLiveData<Boolean>,
    val isAutoSwipeEnabled: Boolean,
    private val binding: FeedItemBinding,
    private val callBacks: BaseFeedCallBacks,
) : BaseVideoFeedVH(binding.root, callBacks) {

    /**
     * Set to true only by a tap on the mute button, passed to toggleMute by changeVolume, and
     * cleared right after, so only that one toggle carries the flag.
     */
    var shouldReport : Boolean = false

    override fun bind(
        feedItem: BaseFeedItem
    ) {
        super.bind(feedItem)
        // Throws ClassCastException for any other BaseFeedItem subtype; after it Kotlin
        // smart-casts feedItem to FeedItem for the rest of bind.
        feedItem as FeedItem
        binding.grad.fadeIn()
        with(binding) {
            binding.promoTag.visibility =
                if (feedItem.promoTag.isNotBlank()) View.VISIBLE else View.GONE
            binding.promoTag.text = feedItem.promoTag

            // A recycled row may still hold the previous item's seek listener, so it is dropped
            // and the bar stays disabled until onPlay calls initSeek.
            binding.progressBar.setOnSeekBarChangeListener(null)
            binding.progressBar.isEnabled = false
            // A null LiveData value counts as unmuted.
            ksplayItem.mute = isMute.value == true
            playIcon.alpha = 0F
            if(isAutoSwipeEnabled){
                // Only the auto-swipe case pins this to 1; otherwise the value set elsewhere is
                // left alone.
                ksplayItem.numberOfViews = 1
            }
            // Both share buttons follow the same rule: they are hidden when shareUrl is blank.
            share.visibility = if (feedItem.shareUrl.isNotBlank()) View.VISIBLE else View.GONE
            whatsapp.visibility = if (feedItem.shareUrl.isNotBlank()) View.VISIBLE else View.GONE

            share.setOnClickListener { handleShare(feedItem) }
            whatsapp.setOnClickListener { handleShareViaWhatsApp(feedItem) }

            //Authors
            Log.d("authors", "bind: ${feedItem.authors}")
            // Missing authors fall back to an empty name and an empty Theme, so setAuthorsImage
            // hides the matching image view.
            val author0Name = if (feedItem.authors.isNotEmpty()) feedItem.authors[0].name else ""
            val author1Name = if (feedItem.authors.size > 1) feedItem.authors[1].name else ""
            val author0Image = if (feedItem.authors.isNotEmpty()) feedItem.authors[0].image else Theme()
            val author1Image = if (feedItem.authors.size > 1) feedItem.authors[1].image else Theme()

            // Visibility follows only the first author's name, so a second name alone is written
            // into the text but the view stays hidden.
            authorText.visibility = if (author0Name.isNotEmpty()) View.VISIBLE else View.GONE

            firstAuthorImage.visibility = if (Utils.isNotEmpty(author0Image)) View.VISIBLE else View.GONE
            secondAuthorImage.visibility = if (Utils.isNotEmpty(author1Image)) View.VISIBLE else View.GONE

            // Blank names are dropped before joining; for example ("Dana", " ") gives "Dana" and
            // ("Dana", "Avi") gives "Dana, Avi".
            val filteredNames = listOfNotNull(
                author0Name.takeIf { it.isNotBlank() },
                author1Name.takeIf { it.isNotBlank() })

            authorText.text = if (filteredNames.isNotEmpty()) {
                filteredNames.joinToString(", ")
            } else {
                ""
            }
            setAuthorsImage(firstAuthorImage, author0Image)
            setAuthorsImage(secondAuthorImage, author1Image)

            //External Url
            var beMindedExternalUrl = ""
            var beMindedExternalUrlText = ""
            // The link goes to the button only when its place is button; otherwise the button gets
            // empty text and is hidden.
            if (feedItem.externalLink.place == Place.button) {
                beMindedExternalUrl = feedItem.externalLink.url
                beMindedExternalUrlText = feedItem.externalLink.text
            }
            externalUrl.visibility =
                if (beMindedExternalUrlText.isNotBlank()) View.VISIBLE else View.GONE
            externalUrl.text = beMindedExternalUrlText
            // The button is shown by its text alone, so a non-blank text with a blank url shows a
            // button whose tap does nothing.
            externalUrl.setOnClickListener {
                if (beMindedExternalUrl.isNotBlank())
                    callBacks.onItemClick(beMindedExternalUrl, feedItem.externalLink.domoClick)
            }

            //Title
            title.visibility = if (feedItem.title.isNotBlank()) View.VISIBLE else View.GONE
            title.text = feedItem.title

            //readMore
            var descriptionLinkUrl = ""
            // When place is description, descriptionLinkUrl holds the url even if it is blank. The
            // description view shows if either it or the description text is non-blank.
            if (feedItem.externalLink.place == Place.description) {
                descriptionLinkUrl = feedItem.externalLink.url
            }
            var readMoreText = ""
            // The read-more label falls back to the url when the link text is blank; for example
            // url "u" with text "" gives the label "u".
            if (feedItem.externalLink.place == Place.description && feedItem.externalLink.url.isNotBlank()) {
                readMoreText = feedItem.externalLink.text.ifBlank { feedItem.externalLink.url }
            }

            //Description
            description.visibility =
                if (feedItem.description.isBlank() && descriptionLinkUrl.isBlank())
                    View.GONE
                else
                    View.VISIBLE

            // With a description below, the title gets no bottom padding; without one it gets
            // 24dp, for example 48px at density 2.0.
            if(description.visibility == View.VISIBLE) {
                val padding =
                    (0 * binding.root.resources.displayMetrics.density).toInt()
                binding.title.setPadding(0,0, 0, padding)
            }else{
                val padding =
                    (24 * binding.root.resources.displayMetrics.density).toInt()
                binding.title.setPadding(0,0, 0, padding)
            }

            if (feedItem.description.isNotBlank() || descriptionLinkUrl.isNotBlank()) {
                try {
                    val hyperlink = descriptionLinkUrl
                    // The hyperlink value is captured here, so onHyperlinkClick opens the url this
                    // item had at bind time.
                    description.init(feedItem.description, readMoreText, 1,
                        object : ReadMoreClickableTextView.Companion.ReadMoreClickableTextViewCallbacks {
                            // Expanding shows the mask and sets the display report; the player is
                            // told only for a user-made change and only once it is ready.
                            override fun onTextViewExpanded(byUser: Boolean) {
                                binding.maskBg.visibility =  View.VISIBLE
                                ksplayItem.displayReport = DisplayReport.vid_info
                                if(byUser){
                                    if (ksPlayerView.playerReady)
                                        ksPlayerView.report (
                                            ActionReport.change_display,
                                            ReasonReport.user
                                        )
                                }
                            }
                            override fun onTextViewCollapsed(byUser: Boolean) {
                                binding.maskBg.visibility =  View.GONE
                                ksplayItem.displayReport = DisplayReport.display_off
                                if(byUser){
                                    if (ksPlayerView.playerReady)
                                        ksPlayerView.report (
                                            ActionReport.change_display,
                                            ReasonReport.user
                                        )
                                }
                            }
                            override fun onHyperlinkClick() {
                                callBacks.onItemClick(hyperlink, feedItem.externalLink.domoClick)
                            }
                        })
                } catch (e: Exception) {
                }

            }

            // The icon starts from the LiveData value; the player itself is synced later through
            // play and handleVolume.
            setVolumeIcon(isMute.value!!)
            // The tap only posts the inverted value and arms shouldReport; the actual player
            // toggle happens in changeVolume.
            muteUnmute.setOnClickListener {
                val mute = !isMute.value!!
                shouldReport = true
                isMute.postValue(mute)
            }

            //Caption
            when (feedItem.type) {
                // For mivzakim items the formatted timestamp goes to caption, and a zero timestamp
                // or an empty result hides it.
                FeedItemType.mivzakim -> {
                    caption.text =
                        AppUtils.timestampToTime(root.context, feedItem.flach.timestamp)
                    caption.visibility =
                        if (feedItem.flach.timestamp == 0L || caption.text == "")
                            View.GONE
                        else
                            View.VISIBLE
                    timeText.visibility = View.GONE
                }
                FeedItemType.general -> {
                    // A non-blank flach.text wins over the formatted time, but a zero timestamp
                    // still hides timeText even when that text is set.
                    timeText.text = feedItem.flach.text.ifBlank {
                        AppUtils.timestampToTime(root.context, feedItem.flach.timestamp)
                    }
                    timeText.visibility =
                        if (feedItem.flach.timestamp == 0L || timeText.text == "") View.GONE else View.VISIBLE
                    caption.visibility = View.GONE
                }
                else -> {
                    caption.visibility = View.GONE
                    timeText.visibility = View.GONE
                }
            }

        }
    }

    /**
     * The background is an oval filled with backgroundColor; a value Color.parseColor cannot read
     * throws IllegalArgumentException, and the background becomes transparent. Glide then loads
     * the url with a circle crop over it.
     */
    private fun setAuthorsImage(authorImageView: ImageView, image: Theme) {
        if(Utils.isNotEmpty(image)){
            authorImageView.visibility = View.VISIBLE

            try {
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.OVAL
                drawable.setColor(Color.parseColor(image.backgroundColor))
                authorImageView.background = drawable
            } catch (e: IllegalArgumentException) {
                authorImageView.setBackgroundColor(Color.TRANSPARENT)
            }

            Glide.with(authorImageView)
                .load(image.url)
                .apply(RequestOptions().transform(CircleCrop()))
                .into(authorImageView)
        }else authorImageView.visibility = View.GONE
    }

    /**
     * The share action is reported before WhatsApp is launched, and only when the player is ready.
     */
    private fun handleShareViaWhatsApp(reel: BaseFeedItem) {
        if (ksPlayerView.playerReady)
            ksPlayerView.report(
                action = ActionReport.share,
                reasonReport = ReasonReport.user
            )
        AppUtils.shareViaWhatsApp(binding.share.context, (reel as FeedItem).shareUrl)
    }

    /**
     * The item counts as watched if the sequence view count is positive or the played fraction
     * reaches watchedPercent, and the item is non-empty. For example progress 30000 of max 60000
     * gives 0.5. After stop sets both to 0, 0/0f is NaN and the comparison is false.
     */
    override fun shouldSave(): Boolean {
        return (ksPlayerView.sequenceViewNum > 0
                || binding.progressBar.progress / binding.progressBar.max.toFloat() >=
                MainConfig.params.watchedPercent)
                && feedItem?.let { Utils.isNotEmpty(it) } == true
    }

    /**
     * Same reporting rule as the WhatsApp path, then the system share flow gets shareUrl.
     */
    private fun handleShare(reel: BaseFeedItem) {
        if (ksPlayerView.playerReady)
            ksPlayerView.report(
                action = ActionReport.share,
                reasonReport = ReasonReport.user
            )
        AppUtils.share(binding.share.context, (reel as FeedItem).shareUrl)
    }

    /**
     * Clears any dim left by onPause and enables seeking only once playback has started.
     */
    override fun onPlay() {
        super.onPlay()
        binding.root.setBackgroundColor(Color.TRANSPARENT)
        binding.playIcon.fadeOut()
        initSeek()
    }

    /**
     * Toggles only when the player's mute state differs from the requested one, so repeated calls
     * with the same value change nothing.
     */
    override fun handleVolume(isMute: Boolean,shouldReport: Boolean) {
        if (ksPlayerView.isMute != isMute)
            changeVolume()
    }

    override fun onPlayerReady() {
        super.onPlayerReady()
        // The bar's range is the duration in milliseconds, which matches the position values that
        // onTimerTick writes and ksSeekTo reads.
        binding.progressBar.max = ksPlayerView.duration.toInt()
        binding.duration.text = Utils.msToTimeString(ksPlayerView.duration)
        binding.muteUnmute.fadeIn()
    }

    /**
     * A new listener is attached on each onPlay call and replaces any earlier one.
     */
    fun initSeek() {
        binding.progressBar.isEnabled = true
        binding.progressBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Also fires for programmatic changes from onTimerTick, so the position text
                // tracks playback and dragging alike.
                binding.position.text = Utils.msToTimeString(progress)
            }

            // Dragging pauses with the dvr reason and swaps the overlay for the position/duration
            // readout.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                pause(ReasonReport.dvr, true)
                hideContent()
                showProgressViews()
            }

            // The seek happens only on release, using the bar's final progress in milliseconds.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                hideProgressViews()
                showContent()
                ksPlayerView.ksSeekTo(seekBar.progress)
            }
        })
    }

    /**
     * Any failure reading the position shows the bar at 0 instead of throwing from the timer.
     */
    override fun onTimerTick() {
        binding.progressBar.progress = try {
            ksPlayerView.position.toInt()
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Hides the play icon as well, which showContent does not bring back; onPause restores it.
     */
    private fun hideContent() {
        binding.timeText.fadeOut()
        binding.secondAuthorImage.fadeOut()
        binding.firstAuthorImage.fadeOut()
        binding.authorText.fadeOut()
        binding.description.fadeOut()
        binding.share.fadeOut()
        binding.externalUrl.fadeOut()
        binding.playIcon.fadeOut()
        binding.muteUnmute.fadeOut()
        binding.title.fadeOut()
        binding.caption.fadeOut()
        binding.whatsapp.fadeOut()
    }

    private fun showContent() {
        binding.timeText.fadeIn()
        binding.secondAuthorImage.fadeIn()
        binding.firstAuthorImage.fadeIn()
        binding.authorText.fadeIn()
        binding.description.fadeIn()
        binding.share.fadeIn()
        binding.externalUrl.fadeIn()
        binding.muteUnmute.fadeIn()
        binding.title.fadeIn()
        binding.caption.fadeIn()
        binding.whatsapp.fadeIn()
    }

    private fun hideProgressViews() {
        binding.duration.fadeOut()
        binding.slash.fadeOut()
        binding.position.fadeOut()
    }

    private fun showProgressViews() {
        binding.duration.fadeIn()
        binding.slash.fadeIn()
        binding.position.fadeIn()
    }

    /**
     * toggleMute returns the new state, which becomes the item's mute value and the icon.
     */
    fun changeVolume() {
        ksplayItem.mute = ksPlayerView.toggleMute(shouldReport)
        // The user's tap is reported once; later changes come from play() and are not.
        shouldReport = false
        setVolumeIcon(ksplayItem.mute)
    }

    fun setVolumeIcon(isMute: Boolean) {
        binding.muteUnmute.setImageResource(if (isMute) R.drawable.feed_mute else R.drawable.feed_unmute)
    }


    /**
     * Brings the player in line with the shared mute value on every play, never as a reported user
     * action.
     */
    override fun play() {
        super.play()
        isMute.value?.let { handleVolume(it,false) }
    }

    /**
     * The dim overlay and play icon appear only for a pause that is neither caused by scrolling
     * nor by buffering; the background is semi-transparent black.
     */
    override fun onPause() {
        super.onPause()
        // 2 is the player's buffering state
        if (!isScrolling && ksPlayerView.playbackState != Player.STATE_BUFFERING) {
            binding.playIcon.alpha = 0.2f
            binding.root.setBackgroundColor(Color.argb(153, 0, 0, 0))
            binding.playIcon.fadeIn()
        }
    }

    override fun stop(reasonReport: ReasonReport) {
        super.stop(reasonReport)
        // Resetting the range to 0 also makes shouldSave's fraction NaN until onPlayerReady sets a
        // new max.
        binding.progressBar.max = 0
        binding.progressBar.progress = 0
    }


    override fun onPlayerFinish(nextEpisodeExists : Boolean){
        // Passes the index after this item's player index to the callbacks.
        callBacks.onPlayerFinish(ksplayItem.playerIndex + 1)
    }
}
