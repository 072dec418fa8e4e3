/*
 * Binds a ComponentTitleItem into a section header with a coloured line, a title image and a logo,
 * and sends taps on the two images to separate listener callbacks. Items of other types leave the
 * views unchanged.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.net.Uri
import com.bumptech.glide.Glide
import com.evdelio.mako.databinding.FeedTitleBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.ComponentTitleItem
import com.evdelio.mako.utils.Callbacks.OnItemClickListener

class FeedTitleVH(
    private val binding: FeedTitleBinding,
    var listener: OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {

    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is ComponentTitleItem) {
            // When primaryColor is blank, the line keeps whatever background it already had.
            if (item.primaryColor.isNotBlank())
                binding.line.setBackgroundColor(Color.parseColor(item.primaryColor))
            if (item.componentName.picUrl.isNotEmpty()) {
                binding.title.setImageURI(Uri.parse(item.componentName.picUrl))
            }
            binding.logo.setImageURI(Uri.parse(item.componentLogo.url))

            if (item.componentLogo.picUrl.isNotEmpty())
                Glide.with(binding.root)
                    .load(item.componentLogo.picUrl)
                    .into(binding.logo)

            // A logo tap is reported only when the logo has a url. A title tap is always reported,
            // and it passes the componentName along with the item.
            binding.logo.setOnClickListener {
                if (item.componentLogo.url.isNotEmpty()) {
                    listener?.onItemClick(item)
                }
            }
            if (item.componentName.picUrl.isNotEmpty())
                Glide.with(binding.root)
                    .load(item.componentName.picUrl)
                    .into(binding.title)
            binding.title.setOnClickListener {
                listener?.onComponentThemeClick(item, item.componentName)

            }
        }
    }
}
