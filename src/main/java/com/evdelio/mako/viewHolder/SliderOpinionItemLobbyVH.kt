/*
 * Binds an opinion card inside a slider. The stroke depends on whether the card is first, as in
 * the plain slider card. The title is set as usual and then replaced by a copy with a light marker
 * over its whole length. Only the author line is filled, and items of other types get only the
 * base bind.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.text.SpannableString
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.evdelio.mako.R
import com.evdelio.mako.databinding.TeaserOpinionSliderBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.Callbacks

/**
 * Opinion card inside a slider: the title is marked like the opinion teaser's.
 */
class SliderOpinionItemLobbyVH(
    private val binding: TeaserOpinionSliderBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {

    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is LobbyItem) {
            binding.frameLayout.foreground = ContextCompat.getDrawable(
                binding.root.context,
                if (item.index == 0) R.drawable.round_stroke_first_slider else R.drawable.round_stroke_slider
            )
            // Also handles an empty title, which skips the marked copy that follows.
            setTitle(binding.title, item)
            if (item.title.text.isNotEmpty()) {
                val title = SpannableString(item.title.text)
                // The marker spans from 0 to the title's length, so every character is covered.
                markerTitle(title, 0, title.length, Color.parseColor("#E0E6FF"), 255)
                // Overwrites the text setTitle just set with the marked copy.
                binding.title.text = title
            }
            // Only the author view is passed, so no date is shown.
            setDateAndAuthors(binding.author, item = item)
            binding.playBtn.isVisible = item.videoIndicator
            binding.root.setOnClickListener { listener?.onItemClick(item) }
            setPics(item.pics, binding.image)
        }
    }
}
