/*
 * Fills the vertical poster teaser from a LobbyItem the same way as the poster teaser: a stroke
 * foreground chosen by index, the picture and a click handler, all bound to this layout's views.
 */
package com.evdelio.mako.viewHolder

import androidx.core.content.ContextCompat
import com.evdelio.mako.R
import com.evdelio.mako.databinding.TeaserPosterVerticalBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.Callbacks

class PosterVerticalItemLobbyVH(
    private val binding: TeaserPosterVerticalBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {




    override fun scrollToPosition(lastSeenPosition: Int) {
    }

    override fun bind(baseItem: BaseItem) {
        super.bind(baseItem)
        if (baseItem is LobbyItem) {


            // The index selects one of four stroke drawables; for example, index 2 uses
            // round_stroke_2, and an index outside 0 to 3 sets nothing here.
            if (baseItem.index == 0) {
                binding.container.foreground = ContextCompat.getDrawable(binding.root.context, R.drawable.round_stroke_0)
            }
            if (baseItem.index == 1) {
                binding.container.foreground = ContextCompat.getDrawable(binding.root.context, R.drawable.round_stroke_1)
            }
            if (baseItem.index == 2) {
                binding.container.foreground = ContextCompat.getDrawable(binding.root.context, R.drawable.round_stroke_2)
            }
            if (baseItem.index == 3) {
                binding.container.foreground = ContextCompat.getDrawable(binding.root.context, R.drawable.round_stroke_3)
            }

            setPics(baseItem.pics,binding.image)

            // The handler passes the bound item to listener, which is looked up on each click.
            binding.root.setOnClickListener {
                listener?.onItemClick(baseItem)
            }
        }
    }

    override fun homePageAdapterItemPosition(): Int {
        return 0
    }


}
