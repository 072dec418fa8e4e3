/*
 * Binds a LobbyItem into a large magazine card. The card at index 0 gets rounded white and gray
 * backgrounds. The title is drawn with a PaddingBackgroundColorSpan, the subtitle gets its own
 * text and background colours, and the first picture is loaded with a placeholder as fallback.
 * Items of other types leave the views unchanged. The branches reset the backgrounds, image and
 * colours they change, because holders are reused.
 */
package com.evdelio.mako.viewHolder

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.Log
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.evdelio.mako.R
import com.evdelio.mako.databinding.MagazineBigBinding
import com.evdelio.mako.managers.PaddingBackgroundColorSpan
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.Callbacks.OnItemClickListener

class MagazineBigVH(
    private val binding: MagazineBigBinding, var listener: OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {

    @SuppressLint("SuspiciousIndentation")
    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is LobbyItem) {

            binding.root.setOnClickListener {
                listener?.onItemClick(item)

            }
            // Only index 0 gets the rounded backgrounds and a gray image clipped to the outline.
            // Every other index clears the root background, the image background and the image
            // drawable, so a reused first card does not carry over its look.
            if (item.index == 0) {

                binding.root.background =
                    ContextCompat.getDrawable(binding.root.context, R.drawable.white_bg_radios)
                binding.image.background =
                    ContextCompat.getDrawable(binding.root.context, R.drawable.gray_bg_radios)
                binding.image.setImageResource(R.drawable.gray_bg_radios)
                binding.image.scaleType = ImageView.ScaleType.CENTER_CROP
                binding.image.clipToOutline = true
            } else {
                binding.root.background = null
                binding.image.background = null
                binding.image.setImageDrawable(null)
            }

            // If building the title throws, for example when Color.parseColor rejects a non-blank
            // markerColor, the exception is only logged and the title keeps the text from the
            // previous bind.
            try {
                if (item.title.text.isNotEmpty()) {
                    val title =
                        SpannableStringBuilder(item.title.text)
                    // A blank markerColor falls back to white.
                    val paddingBgColor = if (item.title.markerColor.isNotBlank()) {
                        Color.parseColor(item.title.markerColor)
                    } else ContextCompat.getColor(binding.root.context, R.color.white)
                    // The span covers the whole title, from 0 to its length, with the values 12
                    // and CENTER. The exclusive flags keep text inserted at either end outside the
                    // span.
                    title.setSpan(
                        PaddingBackgroundColorSpan(
                            paddingBgColor,
                            12,
                            PaddingBackgroundColorSpan.AlignmentMode.CENTER
                        ),
                        0,
                        title.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    binding.title.text = title

                    // textColor is used only when it is non-blank and passes isValidColor;
                    // otherwise the title text is white.
                    if (item.title.textColor.isNotBlank()
                        && AppUtils.isValidColor(item.title.textColor)
                    ) {
                        binding.title.setTextColor(Color.parseColor(item.title.textColor))
                    } else
                        binding.title.setTextColor(ContextCompat.getColor(binding.root.context, R.color.white))

                }
            } catch (e: Exception) {
                Log.d("MagazineBigVH", "Exception in bind: $e")
            }

            if (item.subtitle.text.isNotEmpty()) {
                binding.subTitle.text = item.subtitle.text
                if (item.subtitle.textColor.isNotBlank() && AppUtils.isValidColor(
                        item.subtitle.textColor
                    )
                ) {
                    binding.subTitle.setTextColor(Color.parseColor(item.subtitle.textColor))
                } else {
                    binding.subTitle.setTextColor(
                        Color.WHITE
                    )
                }
                // The subtitle background comes from the item's own backgroundColor, not from a
                // subtitle field, and falls back to gray_magazine.
                if (item.backgroundColor.isNotBlank() && AppUtils.isValidColor(
                        item.backgroundColor
                    )
                ) {
                    binding.subTitle.setBackgroundColor(Color.parseColor(item.backgroundColor))
                } else {

                    binding.subTitle.setBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.gray_magazine))
                }

            } else {
                // An empty subtitle clears the text but does not hide the view, and the colours
                // from the last bind stay.
                binding.subTitle.text = ""
            }
            // error() shows the placeholder only if loading fails. With no pictures, the
            // placeholder is set directly and replaces the gray image set for index 0.
            if (item.pics.isNotEmpty()) {
                Glide.with(binding.root).load(item.pics[0].url)
                    .error(R.drawable.magazine_big_placeholder).into(binding.image)
            } else {
                binding.image.setImageResource(R.drawable.magazine_big_placeholder)

            }
        }
    }
}
