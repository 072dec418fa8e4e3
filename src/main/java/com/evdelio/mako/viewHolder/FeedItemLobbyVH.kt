/*
 * Binds a LobbyItem into a feed teaser row: title, author and date, a strip or caption badge, the
 * play button, a click handler and the first picture. bind first runs the base bind and does
 * nothing more unless the item is a LobbyItem, so other BaseItem types leave these views as they
 * were. Each optional view is set either VISIBLE or GONE on every bind, because a reused holder
 * keeps the last item's visibility. Clicks go to the listener given at construction, which may be
 * null.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.text.SpannableString
import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.evdelio.mako.R
import com.evdelio.mako.databinding.TeaserFeedBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.Callbacks.OnItemClickListener
import com.jalnovan.kscore.helpers.Utils.setWithTheme

/**
 * listener is a var, and the click lambda reads it when the tap happens, so a listener assigned
 * after bind is still used.
 */
class FeedItemLobbyVH (private val binding: TeaserFeedBinding, var listener: OnItemClickListener? = null) : BaseLobbyVH(binding.root) {

    override fun bind(
        item: BaseItem
    ) {
        super.bind(item)
        if (item is LobbyItem) {
            // An empty title removes the view from the layout instead of showing blank text.
            if (item.title.text.isNotEmpty()) {
                binding.title.text = SpannableString(item.title.text)
                binding.title.visibility = View.VISIBLE
                binding.title.setWithTheme(
                    item.title, Color.BLACK, Color.WHITE
                )
            } else
                binding.title.visibility = View.GONE

            setDateAndAuthors(binding.author, binding.date, item = item)
            handleStripOrCaption(item)
            // Setting the listener again on each bind replaces the previous one, so a tap always
            // reports the item bound most recently.
            binding.root.setOnClickListener {
                Log.d("RoutingManager", "bind: $listener url ${item.itemUrl}")
                listener?.onItemClick(item)

            }

            // Only the first picture is loaded, and the emptiness check guarantees pics[0] exists;
            // RoundedCorners(2) gives a corner radius of 2 pixels.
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

    }

    private fun handleStripOrCaption(item: LobbyItem) {
        // A strip takes priority over a caption and hides the play button. Both are drawn in the
        // same caption view with the same colours.
        if (item.strip.text.isNotEmpty()) {
            binding.caption.setWithTheme(item.strip, Color.WHITE, R.color.caption_default_bg)
            binding.caption.visibility = View.VISIBLE
            binding.playBtn.visibility = View.GONE
            // Returning here skips the videoIndicator check below, so the play button hidden for a
            // strip is not shown again.
            return
        } else if (item.caption.text.isNotEmpty()) {
            binding.caption.setWithTheme(item.caption, Color.WHITE, R.color.caption_default_bg)
            binding.caption.visibility = View.VISIBLE
        } else {
            binding.caption.visibility = View.GONE
        }
        // Reached only with a caption or with neither: for example, no strip, no caption and
        // videoIndicator true give a hidden caption and a visible play button.
        if (item.videoIndicator)
            binding.playBtn.visibility = View.VISIBLE
        else
            binding.playBtn.visibility = View.GONE


    }

}
