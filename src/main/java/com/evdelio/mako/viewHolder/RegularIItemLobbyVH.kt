/*
 * Binds a lobby item into a regular teaser row: title, date, authors and anchor, a strip or
 * caption badge, a play indicator, the picture, and a row click that passes the item to the
 * listener. bind sets the frame foreground first by position and then by the Outbrain flag, so an
 * Outbrain item keeps its own stroke even at index 0. handleStripOrCaption decides the badges, and
 * its last step sets the play button from videoIndicator alone. Items that are not LobbyItem get
 * only the base binding.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.evdelio.mako.R
import com.evdelio.mako.databinding.TeaserRegularIBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.Callbacks
import com.jalnovan.kscore.helpers.Utils
import com.outbrain.OBSDK.Outbrain

class RegularIItemLobbyVH(private val binding: TeaserRegularIBinding, var listener: Callbacks.OnItemClickListener? = null) :
    BaseLobbyVH(binding.root) {
    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is LobbyItem) {
            // Index 0 gets a rounded stroke, and any other index clears the foreground to null, so
            // a recycled row does not keep the stroke of an item it showed before.
            if (item.index == 0) {
                binding.frameLayout.foreground = ContextCompat.getDrawable(binding.root.context, R.drawable.round_rec_stroke)
            } else binding.frameLayout.foreground = null
            if (item.isOutbrain) {
                Log.d("RegularItemLobbyVH", "bind: ${item.title}")
                // This runs after the index check, so for an Outbrain item it replaces the index-0
                // drawable.
                binding.frameLayout.foreground = ContextCompat.getDrawable(binding.root.context, R.drawable.round_stroke)
                Outbrain.configureViewabilityPerListingFor(binding.root, item.outbrainRec)
            }
            setTitle(binding.title, item)
            setDateAndAuthors(binding.author, binding.date, binding.anchor, item = item)
            handleStripOrCaption(item)
            binding.root.setOnClickListener {
                listener?.onItemClick(item)
            }
            setPics(item.pics, binding.image)
        }
    }

    private fun handleStripOrCaption(item: LobbyItem) {
        if (item.strip.text.isNotEmpty()) {
            try {
                val longStrip = StringBuilder()
                // The range 0..9 is inclusive, giving ten copies each followed by three spaces; a
                // strip "NEW" becomes 60 characters.
                for (i in 0..9) {
                    longStrip.append(item.strip.text + "   ")
                }
                Utils.setWithTheme(binding.strip, item.strip, Color.BLACK, "#FAFF21")
                // The repeated text is assigned after setWithTheme, so it replaces any text that
                // call puts on the view.
                binding.strip.text = longStrip.toString()
                binding.strip.visibility = View.VISIBLE
                if (item.caption.text.isNotEmpty()) {
                    Utils.setWithTheme(binding.caption, item.caption, Color.WHITE, R.color.caption_default_bg)
                    binding.caption.visibility = View.VISIBLE
                } else {
                    binding.caption.visibility = View.GONE
                }
                // This hidden state does not last, because the videoIndicator check below sets the
                // play button again in every case.
                binding.playBtn.visibility = View.GONE
            } catch (e: Exception) {
            }
        } else {
            binding.strip.visibility = View.GONE
            if (item.caption.text.isEmpty()) {
                binding.caption.visibility = View.GONE
            } else {
                Utils.setWithTheme(binding.caption, item.caption, Color.WHITE, R.color.caption_default_bg)
                binding.caption.visibility = View.VISIBLE
            }
        }
        // Whether strip or caption was shown, the play button ends up visible exactly when
        // videoIndicator is true.
        if (item.videoIndicator) {
            Log.d("handleStripOrCaption", "handleStripOrCaption: ${item.title}   item.videoIndicator   ${item.videoIndicator} ")
            binding.playBtn.visibility = View.VISIBLE
        } else {
            binding.playBtn.visibility = View.GONE
        }
    }

    /**
     * Every row of this type reports position 0.
     */
    override fun homePageAdapterItemPosition(): Int = 0

    override fun scrollToPosition(lastSeenPosition: Int) {}
}
