/*
 * Fills the large opinion teaser from a LobbyItem: a coloured and highlighted title, author line,
 * strip or caption with the play button, click handler and picture. handleStripOrCaption chooses
 * one of three layouts in priority order: strip first, then caption, then neither. The title uses
 * the same foreground-colour and background-highlight spans as the smaller opinion teaser.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import com.evdelio.mako.R
import com.evdelio.mako.databinding.TeaserOpinionBigBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.Callbacks
import com.jalnovan.kscore.helpers.Utils

class OpinionTeaserBigLobbyVH(
    private val binding: TeaserOpinionBigBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {


    override fun scrollToPosition(lastSeenPosition: Int) {

    }

    override fun bind(baseItem: BaseItem) {
        super.bind(baseItem)
        if (baseItem is LobbyItem) {
            // An empty title adds no spans and does not assign the title view.
            if (baseItem.title.text.isNotEmpty()) {
                val sb = SpannableStringBuilder(baseItem.title.text)
                val colorSpan = ForegroundColorSpan(Color.parseColor(baseItem.title.textColor))
                // The foreground span covers the whole title, from 0 to its length.
                sb.setSpan(colorSpan, 0, baseItem.title.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                // Call markerTitle
                markerTitle(sb, baseItem, 0, baseItem.title.text.length)
                binding.title.text = sb

            }

            setDateAndAuthors(binding.author, item = baseItem)
            handleStripOrCaption(baseItem)

            // The listener is read when the click happens, so a null listener makes the click do
            // nothing.
            binding.root.setOnClickListener {
                listener?.onItemClick(baseItem)
            }

            setPics(baseItem.pics,binding.image)
        }

    }



    /**
     * Strip text wins over caption: with both set, only the strip shows and the caption and play
     * button are hidden.
     */
    private fun handleStripOrCaption(baseItem: LobbyItem) {
        if (baseItem.strip.text.isNotEmpty()) {
            val longStrip = StringBuilder()
            // Ten copies, each followed by three spaces; a 4-character strip becomes 70
            // characters.
            repeat(10) {
                longStrip.append(baseItem.strip.text + "   ")
            }
            Utils.setWithTheme(binding.strip, baseItem.strip, Color.BLACK, "#FAFF21")

            // Setting the text after setWithTheme makes the repeated string the text that shows.
            binding.strip.text = longStrip.toString()
            binding.strip.visibility = View.VISIBLE
            binding.caption.visibility = View.GONE
            binding.playBtn.visibility = View.GONE
        } else if (baseItem.caption.text.isNotEmpty()) {

            if (baseItem.strip.text.isEmpty()) {
                // The caption uses white text and caption_default_bg as its defaults, and the play
                // button follows videoIndicator.
                Utils.setWithTheme(binding.caption, baseItem.caption, Color.WHITE, R.color.caption_default_bg)
                binding.caption.visibility = View.VISIBLE
                binding.strip.visibility = View.GONE
                binding.playBtn.visibility = if(baseItem.videoIndicator) View.VISIBLE else View.GONE
            }
        } else {
            // With neither strip nor caption, both are hidden and only the play button may show.
            binding.caption.visibility = View.GONE
            binding.strip.visibility = View.GONE
            binding.playBtn.visibility = if(baseItem.videoIndicator && binding.strip.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        }
    }

    /**
     * Highlights from startIndex up to, but not including, endIndex; an empty range adds no span.
     * baseItem is not read.
     */
    private fun markerTitle(sb: SpannableStringBuilder, baseItem: LobbyItem, startIndex: Int, endIndex: Int) {
        Log.d("endIndex", "markerTitle: $endIndex")
        val highlightColor = Color.parseColor("#E0E6FF") // Highlight color
        val colorSpan = BackgroundColorSpan(highlightColor) // Use BackgroundColorSpan

        // Check if the range is valid
        if (startIndex < endIndex) {
            sb.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun homePageAdapterItemPosition(): Int {
        return 0
    }

}
