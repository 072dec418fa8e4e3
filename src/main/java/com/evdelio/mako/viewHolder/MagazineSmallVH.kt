/*
 * Binds a LobbyItem into the small magazine layout. The title view gets a background color, text
 * and text color, and the image gets the first picture or magazine_i_placeholder. The root gets a
 * click handler that passes the item to the listener.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.text.SpannableStringBuilder

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.evdelio.mako.R
import com.evdelio.mako.databinding.MagazineSmallBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.Callbacks

class MagazineSmallVH(private val binding: MagazineSmallBinding, var listener: Callbacks.OnItemClickListener? = null)
    : BaseLobbyVH(binding.root) {
    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is LobbyItem) {
            binding.root.setOnClickListener { listener?.onItemClick(item) }
            // The color goes on the title view, not the root; a blank or unparsable value uses
            // gray_magazine.
            if (item.backgroundColor.isNotBlank() && AppUtils.isValidColor(item.backgroundColor)) {
                binding.title.setBackgroundColor(Color.parseColor(item.backgroundColor))
            } else {
                binding.title.setBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.gray_magazine))
            }
            // Glide rounds the picture by 2 pixels and shows the placeholder if loading fails.
            if (!item.pics.isNullOrEmpty()) {
                Glide.with(binding.root)
                    .load(item.pics[0].url)
                    .error(R.drawable.magazine_i_placeholder)
                    .apply(RequestOptions().transform(RoundedCorners(2)))
                    .into(binding.image)
            } else {
                binding.image.setImageResource(R.drawable.magazine_i_placeholder)
            }
            if (item.title.text.isNotEmpty()) {

            binding.title.text = SpannableStringBuilder(item.title.text)

            // Text color falls back to white; with an empty title, no text color is set and the
            // text is cleared.
            if (AppUtils.isValidColor(item.title.textColor)) {
                binding.title.setTextColor(Color.parseColor(item.title.textColor))
            } else {
                binding.title.setTextColor(ContextCompat.getColor(binding.root.context, R.color.white))
            }
}

else{
binding.title.text = ""
}
        }
    }
}
