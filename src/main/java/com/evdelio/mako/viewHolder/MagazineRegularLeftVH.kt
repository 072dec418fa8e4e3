/*
 * Binds a LobbyItem into the left-aligned regular magazine layout. A title with text and a valid
 * marker color becomes a spannable with a padded background span aligned LEFT, and gets its text
 * color. The subtitle gets its text and a color, falling back to white. The image comes from the
 * first picture with rounded corners, and magazine_c_placeholder covers failed loads and items
 * with no pictures. Taps on the root are forwarded to the listener.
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
import com.evdelio.mako.databinding.MagazineRegularLeftBinding
import com.evdelio.mako.managers.PaddingBackgroundColorSpan
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.Callbacks

class MagazineRegularLeftVH(private val binding: MagazineRegularLeftBinding, var listener: Callbacks.OnItemClickListener? = null)
    : BaseLobbyVH(binding.root) {
    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is LobbyItem) {
            binding.root.setOnClickListener { listener?.onItemClick(item) }
            if (item.title.text.isNotEmpty()) {
                val spannable: Spannable = SpannableStringBuilder(item.title.text)

                // The marker color must be both non-blank and parseable before the title is styled
                // or given its text.
                if (item.title.markerColor.isNotBlank() && AppUtils.isValidColor(item.title.markerColor)) {
                    // Shadow color 0 is fully transparent, so radius 10 with zero offsets draws no
                    // visible shadow.
                    binding.title.setShadowLayer(10F, 0F, 0F, 0)
                    binding.title.setPadding(10, 10, 10, 10)

                    // The span covers the whole title, from 0 to its length.
                    spannable.setSpan(PaddingBackgroundColorSpan(Color.parseColor(item.title.markerColor), 12,
                        PaddingBackgroundColorSpan.AlignmentMode.LEFT), 0, item.title.text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    binding.title.text = spannable

                    if (AppUtils.isValidColor(item.title.textColor)) {
                        binding.title.setTextColor(Color.parseColor(item.title.textColor))
                    } else {
                        binding.title.setTextColor(ContextCompat.getColor(binding.root.context, R.color.white))
                    }
                }
            } else {
                binding.title.text = ""
            }

            // The subtitle color is set only when there is subtitle text; an empty subtitle just
            // clears the text.
            if (item.subtitle.text.isNotEmpty()) {
                binding.subtitle.text = SpannableStringBuilder(item.subtitle.text)

                if (item.subtitle.textColor.isNotBlank() && AppUtils.isValidColor(item.subtitle.textColor)) {
                    binding.subtitle.setTextColor(Color.parseColor(item.subtitle.textColor))
                } else {
                    binding.subtitle.setTextColor(ContextCompat.getColor(binding.root.context, R.color.white))
                }
            } else {
                binding.subtitle.text = ""
            }

            // RoundedCorners(2) rounds the loaded picture by 2 pixels.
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
