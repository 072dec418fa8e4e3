/*
 * Binds an opinion-style lobby teaser: a title coloured by its own text colour and marked over its
 * whole length, authors, an optional repeated strip with a play button, and the item's pictures
 * via setPics. A click anywhere on the root forwards the item to listener. Items that are not a
 * LobbyItem get only the base binding.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.graphics.PorterDuff
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.evdelio.mako.R
import com.evdelio.mako.databinding.TeaserOpinionIBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.Callbacks
import com.jalnovan.kscore.helpers.Utils

class OpinionIItemLobbyVH
    (
    private val binding: TeaserOpinionIBinding,
    var listener: Callbacks.OnItemClickListener? = null,
) : BaseLobbyVH(
    binding.root
) {

    override fun bind(item: BaseItem) {
        super.bind(item)

        if (item !is LobbyItem) return

        // mutate gives this drawable its own state, so the colour filter does not tint other users
        // of the same resource.
        val img = ContextCompat.getDrawable(binding.root.context,
            R.drawable.teaser_opinion_image)?.mutate()
        if (AppUtils.isValidColor(item.authors.textColor))
            img?.setColorFilter(Color.parseColor(item.authors.textColor), PorterDuff.Mode.SRC_IN)

        if (item.title.text.isNotEmpty()) {
            binding.title.text = SpannableString(item.title.text)

            val styledTitle = SpannableStringBuilder(item.title.text)

            // The text colour spans the whole title and is applied only when it parses as a valid
            // colour; otherwise only the marker is added.
            if (AppUtils.isValidColor(item.title.textColor)) styledTitle.setSpan(
                ForegroundColorSpan(Color.parseColor(item.title.textColor)),
                0,
                item.title.text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )

            // Baby blue marking
            markerTitle(styledTitle, 0, item.title.text.length,  Color.parseColor("#E0E6FF"), 255)

            binding.title.text = styledTitle
            binding.title.visibility = View.VISIBLE
        } else {
            binding.title.visibility = View.GONE
        }

        setDateAndAuthors(binding.author, item = item)

        handleStripOrCaption(item)

        setPics(item.pics, binding.image)

        binding.root.setOnClickListener {
            listener?.onItemClick(item)
        }
    }

    // A strip hides the play button; without a strip, the play button follows videoIndicator, and
    // no caption is handled here.
    private fun handleStripOrCaption(item: LobbyItem) {

        if (item.strip.text.isNotEmpty()) {
            val sb = StringBuilder()
            // As in the main teaser, the strip text is repeated ten times with three spaces after
            // each copy.
            for (i in 0..9) {
                sb.append(item.strip.text + "   ")
            }

            Utils.setWithTheme(binding.strip, item.strip, Color.BLACK, "#FAFF21")

            binding.strip.text = sb.toString()
            binding.strip.visibility = View.VISIBLE
            binding.playBtn.visibility = View.GONE

        } else {
            binding.strip.visibility = View.GONE
            binding.playBtn.visibility = if (item.videoIndicator) View.VISIBLE else View.GONE
        }
    }

    override fun homePageAdapterItemPosition(): Int {
        return 0
    }

    override fun scrollToPosition(lastSeenPosition: Int) {
    }
}
