/*
 * Fills the round opinion teaser from a LobbyItem: play button, title, author line and a
 * circle-cropped first picture, with a click handler. An oval of a fixed colour is set as the
 * image background on every bind, after the LobbyItem branch, so even other item types get it.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.evdelio.mako.R
import com.evdelio.mako.databinding.OpinionRoundTeaserBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.Callbacks

class OpinionRoundItemLobbyVH(
    private val binding: OpinionRoundTeaserBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {

    override fun bind(baseItem: BaseItem) {
        super.bind(baseItem)
        val shape = GradientDrawable()

        if (baseItem is LobbyItem) {
            binding.playBtn.visibility = if (baseItem.videoIndicator) android.view.View.VISIBLE else android.view.View.GONE

            setTitle(binding.title, baseItem)

            // Passes caption_default_bg and white as the defaults for the author line.
            setDateAndAuthors(binding.author, defaultBackgroundColor = R.color.caption_default_bg, defaultTextColor = Color.WHITE, item = baseItem)


            binding.image.background
            binding.root.setOnClickListener {
                listener?.onItemClick(baseItem)
            }

            // With no pics, no Glide load starts here; otherwise only the first picture is loaded
            // and cropped to a circle.
            if (baseItem.pics.isNotEmpty()) {
                Glide.with(binding.image)
                    .load(baseItem.pics[0].url)
                    .apply(RequestOptions().transform(CircleCrop())) // Circular crop transformation
                    .into(binding.image)
            }
        }
        // The oval drawable sits behind the circular image in the image view's background.
        shape.setColor(Color.parseColor("#466AE8"))
        shape.shape = GradientDrawable.OVAL
        binding.image.background = shape


    }

}
