/*
 * Binds one card of a horizontal slider from a LobbyItem. The first card gets its own stroke
 * drawable, then title, strip or caption, play button and pictures are filled. The strip takes
 * priority: when both have text, only the strip shows.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.evdelio.mako.R
import com.evdelio.mako.databinding.TeaserSliderBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.Callbacks
import com.jalnovan.kscore.helpers.Utils.setWithTheme

class SliderItemLobbyVH(
    private val binding: TeaserSliderBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {

    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is LobbyItem) {
            // index 0 picks the first-card stroke and every other index the regular one.
            binding.frameLayout.foreground = ContextCompat.getDrawable(
                binding.root.context,
                if (item.index == 0) R.drawable.round_stroke_first_slider else R.drawable.round_stroke_slider
            )
            setTitle(binding.title, item)
            binding.strip.isVisible = item.strip.text.isNotEmpty()
            if (binding.strip.isVisible)
                // The strip falls back to black on a yellow background given as a colour string.
                binding.strip.setWithTheme(item.strip, Color.BLACK, "#FAFF21")
            // Example: strip "A" and caption "B" show only the strip; empty strip and caption "B"
            // show the caption.
            binding.caption.isVisible = !binding.strip.isVisible && item.caption.text.isNotEmpty()
            if (binding.caption.isVisible)
                binding.caption.setWithTheme(item.caption, Color.WHITE, R.color.caption_default_bg)
            binding.playBtn.isVisible = item.videoIndicator
            binding.root.setOnClickListener { listener?.onItemClick(item) }
            setPics(item.pics, binding.image)
        }
    }
}
