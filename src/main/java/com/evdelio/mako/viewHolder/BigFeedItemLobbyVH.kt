/*
 * Binds a LobbyItem into the large feed teaser layout. After the base tagging it themes the title,
 * fills author and date, picks between strip and caption, wires root clicks to the listener and
 * loads the first picture. An item that is not a LobbyItem gets only the base tagging. The
 * strip-or-caption step also sets the play button: a strip always hides it, and otherwise it
 * follows videoIndicator.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.text.SpannableString
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.evdelio.mako.R
import com.evdelio.mako.databinding.TeaserFeedBigBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.Callbacks
import com.jalnovan.kscore.helpers.Utils

class BigFeedItemLobbyVH(
    private val binding: TeaserFeedBigBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {

    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is LobbyItem) {
            // The title is only themed when it has text; an empty title empties the view.
            if (item.title.text.isNotEmpty()) {
                binding.title.text = SpannableString(item.title.text)
                Utils.setWithTheme(binding.title, item.title, Color.BLACK, Color.WHITE)
            } else binding.title.text = ""

            // No anchor is passed, so author and date visibility is set directly, with black text
            // on white by default.
            setDateAndAuthors(binding.author, binding.date, item = item)

            handleStripOrCaption(item)

            // The listener is read when the click happens, so setting it after bind still takes
            // effect.
            binding.root.setOnClickListener {
                listener?.onItemClick(item)
            }

            // Without pictures the image view is hidden. With pictures only the first URL is
            // loaded, using 2-pixel rounded corners.
            if (item.pics.isNotEmpty()) {
                binding.image.visibility = View.VISIBLE
                Glide
                    .with(binding.root)
                    .load(item.pics[0].url)
                    .apply(RequestOptions().transform(RoundedCorners(2)))
                    .into(binding.image)
            } else binding.image.visibility = View.GONE
        }
    }

    /**
     * The strip takes priority over the caption: when both have text, only the strip is shown.
     * Both are themed with white text and caption_default_bg.
     */
    private fun handleStripOrCaption(item: LobbyItem) {
        if (item.strip.text.isNotEmpty()) {
            Utils.setWithTheme(
                binding.caption,
                item.strip,
                Color.WHITE,
                R.color.caption_default_bg
            )
            binding.caption.visibility = View.VISIBLE
            // A strip hides the play button; the return skips the play-button step below.
            binding.playBtn.visibility = View.GONE
            return
        } else if (item.caption.text.isEmpty()) {
            binding.caption.visibility = View.GONE
        } else {
            Utils.setWithTheme(
                binding.caption,
                item.caption,
                Color.WHITE,
                R.color.caption_default_bg
            )
            binding.caption.visibility = View.VISIBLE
        }

        if (item.videoIndicator) {
            binding.playBtn.visibility = View.VISIBLE
        } else {
            binding.playBtn.visibility = View.GONE
        }
    }

}
