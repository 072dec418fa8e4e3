/*
 * Binds a LobbyItem into the magazine recommendation layout: title text and color, a root click
 * that goes to the listener, index-dependent backgrounds, and an image from the first picture or a
 * placeholder. Index 5 builds a recolored copy of bottom_right_32 for the second root and rounds
 * the image to that shape, while every other index resets those views. The image load runs last in
 * the bind, so it replaces whatever image the styling step set.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.evdelio.mako.R
import com.evdelio.mako.databinding.MagazineRecBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.Callbacks

class MagazineRecVH(private val binding: MagazineRecBinding, var listener: Callbacks.OnItemClickListener? = null)
    : BaseLobbyVH(binding.root) {

    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is LobbyItem) {
            binding.title.text = item.title.text

            // A missing or unparsable title color falls back to white.
            if (AppUtils.isValidColor(item.title.textColor)) {
                binding.title.setTextColor(Color.parseColor(item.title.textColor))
            } else {
                binding.title.setTextColor(ContextCompat.getColor(binding.root.context, R.color.white))
            }

            // The listener is read at tap time, so one set after binding still receives the item.
            binding.root.setOnClickListener { listener?.onItemClick(item) }
            // Only index 5 gets the rounded bottom-right styling. Every other index clears the
            // backgrounds and the image and gives the second root the layout's own background, so
            // a recycled view does not keep that styling.
            if (item.index == 5) {
                // Mutated, so its color stays off every other bottom_right_32 background.
                val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.bottom_right_32)?.mutate() as GradientDrawable
                // setColor relies on the cast above, which throws unless bottom_right_32 yields a
                // GradientDrawable.
                if (AppUtils.isValidColor(item.backgroundColor)) {
                    drawable.setColor(Color.parseColor(item.backgroundColor))
                } else {
                    drawable.setColor(ContextCompat.getColor(binding.root.context, R.color.gray_magazine))
                }

                binding.root.background = ContextCompat.getDrawable(binding.root.context, R.drawable.bottom_right_32_white)
                binding.secondRoot.background = drawable
                binding.image.background = ContextCompat.getDrawable(binding.root.context, R.drawable.bottom_right_32)
                binding.image.setImageResource(R.drawable.bottom_right_32)
                binding.image.scaleType = ImageView.ScaleType.CENTER_CROP
                // Clips the image to its outline, which comes from the rounded background set just
                // above.
                binding.image.clipToOutline = true
            } else {
                binding.root.background = null
                binding.secondRoot.background = ContextCompat.getDrawable(binding.root.context, R.drawable.bottom_right_32)
                binding.image.background = null
                binding.image.setImageDrawable(null)
            }

            if (item.pics.isNotEmpty()) {
                // Glide.with(binding.image) ties the request to that view; a failed load shows
                // magazine_i_placeholder, as does an item with no pictures.
                Glide.with(binding.image)
                    .load(item.pics[0].url)
                    .error(R.drawable.magazine_i_placeholder)
                    .into(binding.image)
            } else {
                binding.image.setImageResource(R.drawable.magazine_i_placeholder)
            }
        }

    }
}
