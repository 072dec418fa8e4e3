/*
 * Binds a sub-channel row from a SubMador item: its text becomes the title. Its background colour
 * is applied only when AppUtils accepts the colour string.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import com.evdelio.mako.databinding.SubChannelBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.SubMador
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.Callbacks

class SubChannelVH(
    private val binding: SubChannelBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {

    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is SubMador) {
            binding.title.text = item.text
            // Otherwise the row keeps its current background, which after recycling may be another
            // item's colour.
            if (AppUtils.isValidColor(item.backgroundColor))
                binding.root.setBackgroundColor(Color.parseColor(item.backgroundColor))
        }
    }
}
