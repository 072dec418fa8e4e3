/*
 * Fills the opinion teaser layout from a LobbyItem: title, author line, strip or play button,
 * click handler and picture. The title is built in a SpannableStringBuilder that carries the
 * item's text colour plus a fixed background highlight from markerTitle, and then goes to the
 * TextView.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.graphics.PorterDuff
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.evdelio.mako.R
import com.evdelio.mako.databinding.TeaserOpinionBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.Callbacks
import com.jalnovan.kscore.helpers.Utils

class OpinionItemLobbyVH(
    private val binding: TeaserOpinionBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {

    override fun scrollToPosition(lastSeenPosition: Int) {
    }

    override fun bind(baseItem: BaseItem) {
        // super.bind runs before the LobbyItem check, so the base class sees every item type.
        super.bind(baseItem)
                   if (baseItem is LobbyItem) {




            val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.teaser_opinion_image)
            // mutate() gives this drawable its own state, so the colour filter does not tint other
            // users of the same resource. A blank or malformed colour, which parseColor cannot
            // parse, sets no filter.
            if (AppUtils.isValidColor(baseItem.authors.textColor))
                drawable?.mutate()?.setColorFilter(Color.parseColor(baseItem.authors.textColor), PorterDuff.Mode.SRC_IN)

            // An empty title is set GONE so it takes no space; a non-empty one is set VISIBLE
            // again, which a recycled holder needs after an empty title.
            if (baseItem.title.text.isNotEmpty()) {
                binding.title.text = SpannableString(baseItem.title.text)
                val sb = SpannableStringBuilder(baseItem.title.text)
                // A blank or malformed colour adds no colour span.
                if (AppUtils.isValidColor(baseItem.title.textColor)) {
                    val colorSpan = ForegroundColorSpan(Color.parseColor(baseItem.title.textColor))
                    sb.setSpan(colorSpan, 0, baseItem.title.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                // Call markerTitle
                markerTitle(sb, baseItem, 0, baseItem.title.text.length)
                // The builder is assigned after both spans are added, so the TextView shows the
                // coloured and highlighted text; for example, the title "Hello" gets both spans
                // over 0 to 5.
                binding.title.text = sb
                binding.title.visibility = View.VISIBLE
            } else {
                binding.title.visibility = View.GONE
            }

            setDateAndAuthors(binding.author, item = baseItem)
            handleStripOrCaption(baseItem)



            // Each bind replaces the previous listener, so a recycled row reports its current
            // item; listener is read at click time, and when it is null a click does nothing.
            binding.root.setOnClickListener {
                listener?.onItemClick(baseItem)
            }

            setPics(baseItem.pics,binding.image)


        }

    }

    /**
     * Adds a background highlight from startIndex up to, but not including, endIndex; baseItem is
     * not read. With EXCLUSIVE_EXCLUSIVE, text inserted at either edge does not take the
     * highlight.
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



    /**
     * With strip text, the strip shows and the play button is hidden; without it, the play button
     * follows videoIndicator, so the two never show together.
     */
    private fun handleStripOrCaption(baseItem: LobbyItem) {
        if (baseItem.strip.text.isNotEmpty()) {
            val longStrip = StringBuilder()
            // Ten copies, each followed by three spaces: "News" becomes 70 characters.
            repeat(10) {
                longStrip.append(baseItem.strip.text + "   ")
            }
            Utils.setWithTheme(binding.strip, baseItem.strip, Color.BLACK, "#FAFF21")

            // This is set after setWithTheme, so the repeated string replaces any text that call
            // set.
            binding.strip.text = longStrip.toString()
            binding.strip.visibility = View.VISIBLE
            binding.playBtn.visibility = View.GONE
        } else {
            binding.strip.visibility = View.GONE
            binding.playBtn.visibility = if (baseItem.videoIndicator) View.VISIBLE else View.GONE
        }
    }

    override fun homePageAdapterItemPosition(): Int {
        return 0
    }


}
