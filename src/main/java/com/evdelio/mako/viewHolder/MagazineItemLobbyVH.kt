/*
 * Binds a LobbyItem into the teaser magazine layout after the base holder's own bind. The title
 * view gets the caption followed by the title as one spannable, with the caption colored and the
 * whole text marked. The first picture, if there is one, is loaded with rounded corners, and the
 * base class fills in author and date. Items that are not a LobbyItem get only the base bind, and
 * taps on the root go to the listener, which may be null.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.evdelio.mako.R
import com.evdelio.mako.databinding.TeaserMagazineBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.Callbacks

class MagazineItemLobbyVH(private val binding: TeaserMagazineBinding, var listener: Callbacks.OnItemClickListener? = null)
    : BaseLobbyVH(binding.root) {

    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is LobbyItem) {
            // When caption and title are both empty, this block is skipped and the title view is
            // not touched.
            if (item.title.text.isNotEmpty() || item.caption.text.isNotEmpty()) {
                binding.title.text = SpannableString(item.title.text)

                // Caption comes first, so its span runs from 0 to captionLength: caption "News"
                // and title "Hi" give "News Hi" with the caption span over 0..4.
                val captionLength = item.caption.text.length

                val combinedText = item.caption.text + " " + item.title.text
                val spannable: Spannable = SpannableStringBuilder(combinedText)

                // A blank or malformed color, which Color.parseColor cannot parse, leaves its span out.
                if (AppUtils.isValidColor(item.caption.textColor)) {
                    val captionColorSpan = ForegroundColorSpan(Color.parseColor(item.caption.textColor))
                    spannable.setSpan(captionColorSpan, 0, captionLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (AppUtils.isValidColor(item.title.backgroundColor))
                    // The marker covers the caption, the space and the title, 0 to 7 in the
                    // example above.
                    markerTitle(spannable, 0, combinedText.length, Color.parseColor(item.title.backgroundColor), 255)
                binding.title.text = spannable
            }


            if (item.pics.isNotEmpty()) {
                setupImageCarousel(item)
                binding.image.visibility = View.VISIBLE
    } else {
                binding.image.visibility = View.GONE
            }

            // Yellow and default_date_bg are the fallbacks handed to the base class for author and
            // date.
            setDateAndAuthors(binding.author, binding.date, defaultTextColor = Color.YELLOW,
                defaultBackgroundColor = R.color.default_date_bg, item = item)
            binding.root.setOnClickListener { listener?.onItemClick(item) }

            // Only the first picture is loaded, and RoundedCorners(2) rounds it by 2 pixels.
            if (item.pics.isNotEmpty()) {
                Glide.with(binding.root)
                    .load(item.pics[0].url)
                    .apply(RequestOptions().transform(RoundedCorners(2)))
                    .into(binding.image)
            }

        }
    }

    private fun setupImageCarousel(item: LobbyItem) {
        val images: MutableList<String> = ArrayList()

        for (i in item.pics.indices) {
            images.add(item.pics[i].url)
        }
    }

    override fun homePageAdapterItemPosition(): Int {
        return 0
    }

    override fun scrollToPosition(lastSeenPosition: Int) {
    }
}
