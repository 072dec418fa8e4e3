/*
 * Binds a LobbyItem into a hipster teaser card whose frame, text styling and visible fields depend
 * on the item's index and on whether it is an advertising teaser. bind picks a stroke foreground
 * from the index, sets the title, switches between the advertiser view and the anchor, author and
 * date views, sets the click handler and loads the first picture. After that, ad teasers get an ad
 * background, and handleStripOrCaption chooses between a repeated strip, a caption and the play
 * button. Views are set both VISIBLE and GONE across the branches because holders are reused.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.evdelio.mako.R
import com.evdelio.mako.databinding.TeaserHipsterBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.model.ViewType
import com.evdelio.mako.utils.AppUtils.isValidColor
import com.evdelio.mako.utils.Callbacks.OnItemClickListener
import com.jalnovan.kscore.helpers.Utils.setWithTheme

class HipsterItemLobbyVH(
    private val binding: TeaserHipsterBinding,
    var listener: OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {


    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is LobbyItem) {
            // Indexes 0 to 3 each map to their own stroke drawable. Any other index, negative ones
            // included, falls back to round_stroke_1, so index 7 gets the same frame as index 1.
            val drawable = ContextCompat.getDrawable(
                binding.root.context, when (item.index) {
                    0 -> R.drawable.round_stroke_0
                    1 -> R.drawable.round_stroke_1
                    2 -> R.drawable.round_stroke_2
                    3 -> R.drawable.round_stroke_3
                    else -> R.drawable.round_stroke_1
                }
            )
            binding.container.foreground = drawable
            // The title is themed again in each branch below, with different colour arguments for
            // ads and for regular teasers.
            setTitle(binding.title, item)

            // Ad teasers hide anchor, date and author and show the advertiser name. Regular
            // teasers do the reverse and fill in author and date.
            if (item.itemType == ViewType.advertisingHipsterTeaser) {

                binding.anchor.visibility = View.GONE
                binding.date.visibility = View.GONE
                binding.author.visibility = View.GONE
                binding.advertiserName.visibility = View.VISIBLE
                binding.advertiserName.setWithTheme(
                    item.advertiserName,
                    Color.BLACK,
                    R.color.ad
                )
                binding.title.setWithTheme(item.title, Color.BLACK, R.color.ad)
            } else {
                binding.anchor.visibility = View.VISIBLE
                binding.date.visibility = View.VISIBLE
                binding.author.visibility = View.VISIBLE
                binding.advertiserName.visibility = View.GONE
                setDateAndAuthors(binding.author, binding.date, item = item)
                binding.title.setWithTheme(item.title, Color.BLACK, Color.WHITE)
            }

            // Setting the listener again on each bind replaces the one from the previous item.
            binding.root.setOnClickListener {
                listener?.onItemClick(item)

            }

            // The emptiness check guarantees pics[0] exists, and only that first picture is
            // loaded.
            if (item.pics.isNotEmpty()) {
                binding.image.visibility = View.VISIBLE
                Glide.with(binding.root)
                    .load(item.pics[0].url)
                    .apply(RequestOptions().transform(RoundedCorners(2)))
                    .into(binding.image)

            } else {
                binding.image.visibility = View.GONE
            }
        }
        // itemType comes from BaseItem, so this check also runs for items that are not a
        // LobbyItem.
        if (item.itemType == ViewType.advertisingHipsterTeaser) {
            binding.container.setBackgroundResource(R.drawable.round_stroke_ad)
        }

        (item as? LobbyItem)?.let { handleStripOrCaption(it) }
    }

    /**
     * There are three cases: strip, caption, or neither. Only the strip case hides the play button
     * whatever videoIndicator says; in the other two it follows videoIndicator.
     */
    private fun handleStripOrCaption(item: LobbyItem) {
        if (item.strip.text.isNotEmpty()) {
            var text = ""
            // The strip text is repeated ten times, each copy followed by three spaces. For
            // example, "A" becomes "A   A   …", which is 40 characters.
            repeat(10) {
                text += item.strip.text + "   "
            }
            binding.strip.text = text
            // A strip without a readable backgroundColor is left without a background.
            binding.strip.setBackgroundColor(
                if (isValidColor(item.strip.backgroundColor)) Color.parseColor(item.strip.backgroundColor) else Color.TRANSPARENT
            )
            binding.strip.visibility = View.VISIBLE
            // A strip and a caption are never both visible, and a strip hides the play button.
            binding.caption.visibility = View.GONE
            binding.playBtn.visibility = View.GONE
        } else if (item.caption.text.isNotEmpty()) {
            // The caption is themed with blue and gray arguments, whereas the strip's background
            // comes from its own backgroundColor.
            binding.caption.setWithTheme(item.caption, Color.BLUE, Color.GRAY)
            binding.caption.visibility = View.VISIBLE
            binding.strip.visibility = View.GONE
            if (item.videoIndicator)
                binding.playBtn.visibility = View.VISIBLE
            else
                binding.playBtn.visibility = View.GONE

        } else {
            binding.caption.visibility = View.GONE
            binding.strip.visibility = View.GONE
            // With neither a strip nor a caption, only videoIndicator decides whether the play
            // button shows.
            if (item.videoIndicator)
                binding.playBtn.visibility = View.VISIBLE
            else
                binding.playBtn.visibility = View.GONE

        }
    }
}
