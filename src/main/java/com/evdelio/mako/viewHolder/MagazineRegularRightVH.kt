/*
 * Binds a LobbyItem into the right-aligned regular magazine layout, giving the title a padded
 * background span with RIGHT alignment. A title gets a trailing space and is styled only when its
 * marker color is non-blank and parseable. Then the subtitle and its color are set, with white as
 * the default color. The image comes from the first picture, or from magazine_c_placeholder. Taps
 * on the root go to the listener.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.evdelio.mako.R
import com.evdelio.mako.databinding.MagazineRegularRightBinding
import com.evdelio.mako.managers.PaddingBackgroundColorSpan
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.Callbacks

class MagazineRegularRightVH(private val binding: MagazineRegularRightBinding, var listener: Callbacks.OnItemClickListener? = null)
    : BaseLobbyVH(binding.root){
    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is LobbyItem) {

            binding.root.setOnClickListener { listener?.onItemClick(item) }

            if (item.title.text.isNotEmpty()) {
                // A space is appended after the title text, so "Hello" becomes "Hello " of length
                // 6.
                val spannable: Spannable = SpannableStringBuilder("${item.title.text} ")

                // Without a non-blank, parseable marker color, the title is neither set nor
                // recolored.
                if (item.title.markerColor.isNotBlank() && AppUtils.isValidColor(item.title.markerColor)) {
                    // Shadow color 0 is transparent, so no shadow shows around the marked text.
                    binding.title.setShadowLayer(10F, 0F, 0F, 0)
                    binding.title.setPadding(10, 10, 10, 10)

                    // The end, title length + 1, takes in the appended space: 0 to 6 for "Hello ".
                    spannable.setSpan(PaddingBackgroundColorSpan(Color.parseColor(item.title.markerColor), 12,
                        PaddingBackgroundColorSpan.AlignmentMode.RIGHT), 0, item.title.text.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    binding.title.text = spannable

                    // An unparsable title color falls back to white.
                    if (AppUtils.isValidColor(item.title.textColor)) {
                        binding.title.setTextColor(Color.parseColor(item.title.textColor))
                    } else {
                        binding.title.setTextColor(ContextCompat.getColor(binding.root.context, R.color.white))
                    }
                }
            } else {
                binding.title.text = ""
            }

            // Subtitle, subtitle color and image are set for every item, whatever
            // its title; an empty subtitle clears the text.
            if (item.subtitle.text.isNotEmpty()) {
                binding.subtitle.text = SpannableStringBuilder(item.subtitle.text)
            } else {
                binding.subtitle.text = ""
            }

            if (item.subtitle.textColor.isNotBlank() && AppUtils.isValidColor(item.subtitle.textColor)) {
                binding.subtitle.setTextColor(Color.parseColor(item.subtitle.textColor))
            } else {
                binding.subtitle.setTextColor(ContextCompat.getColor(binding.root.context, R.color.white))
            }

            // Only the first picture is loaded, rounded by 2 pixels; failed loads and empty lists
            // both show magazine_c_placeholder.
            if (!item.pics.isNullOrEmpty()) {
                Glide.with(binding.root)
                    .load(item.pics[0].url)
                    .error(R.drawable.magazine_c_placeholder)
                    .apply(RequestOptions().transform(RoundedCorners(2)))
                    .into(binding.image)
            } else {
                binding.image.setImageResource(R.drawable.magazine_c_placeholder)
            }
        }
    }
}
