/*
 * Binds a sponsored LobbyItem into a slider card. The card gets a rounded-stroke foreground that
 * differs for the first card, a title, an advertiser name, an image, and either a strip or a
 * caption. Card clicks go to the listener. After layout, the caption is hidden when it is wider
 * than the image. The position hooks return 0 or do nothing.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.evdelio.mako.R
import com.evdelio.mako.databinding.TeaserAdvertisingSliderBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.Callbacks
import com.jalnovan.kscore.helpers.Utils.setWithTheme

class SliderAdvertisingLobbyVH(
    private val binding: TeaserAdvertisingSliderBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {

    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is LobbyItem) {
            // Index 0 gets its own first-slider stroke drawable, and every other index gets the
            // shared slider stroke.
            if (item.index == 0) {
                ContextCompat.getDrawable(
                    binding.root.context,
                    R.drawable.round_stroke_first_slider
                )
                    .also { binding.frameLayout.foreground = it }
            } else {
                ContextCompat.getDrawable(
                    binding.root.context,
                    R.drawable.round_stroke_slider
                )
                    .also { binding.frameLayout.foreground = it }
            }

            setTitle(binding.title, item, defaultBackgroundColor = R.color.ad)
            handleStripOrCaption(item)

            binding.advertiserName.setWithTheme(item.advertiserName, Color.BLACK, R.color.ad)

            // With neither authors nor date text, the title gets a bottom margin of 16. The value
            // goes straight into the layout params, so it is in pixels.
            if (item.authors.text.isEmpty() && item.date.text.isEmpty()) {
                (binding.title.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 16
            }

            binding.root.setOnClickListener { listener?.onItemClick(item) }
            setPics(item.pics, binding.image)
        }
        // Posted so both widths are read after layout. This runs for any item type.
        binding.image.post{
            if (binding.image.width < binding.caption.width) {
                binding.caption.visibility = View.GONE
            }
        }
    }

    private fun handleStripOrCaption(item: LobbyItem) {
        // The strip takes priority: a non-empty strip hides the caption and play button. Otherwise
        // a caption shows, with the play button only when videoIndicator is set. With neither,
        // both are hidden.
        if (item.strip.text.isNotEmpty()) {
            val longStrip = StringBuilder()
            // Example: strip text "Sale" becomes "Sale   " repeated ten times.
            repeat(10) {
                longStrip.append("${item.strip.text}" + "   ")
            }
            val text = longStrip.toString()
            binding.strip.setWithTheme(item.strip, Color.BLACK, "#FAFF21")
            // Set after setWithTheme, so the repeated text replaces whatever text the theming
            // applied.
            binding.strip.text = text
            binding.strip.isVisible = true
            binding.caption.isGone = true
            binding.playBtn.isGone = true
        } else if (item.caption.text.isNotEmpty()) {
            if (item.strip.text.isEmpty()) {
                binding.caption.setWithTheme(item.caption, Color.WHITE, R.color.caption_default_bg)
                binding.caption.isVisible = true
                binding.strip.isGone = true
                if (item.videoIndicator) binding.playBtn.isVisible = true
            }
        } else {
            binding.caption.isGone = true
            binding.strip.isGone = true
            if (item.videoIndicator) binding.playBtn.isVisible = true
        }
    }

    /**
     * Every holder of this type returns 0.
     */
    override fun homePageAdapterItemPosition(): Int {
        return 0
    }

    override fun scrollToPosition(lastSeenPosition: Int) {

    }
}
