/*
 * Binds a round opinion card inside a slider from a LobbyItem: title, author, play button and
 * click. The image view gets a new oval background drawable on every bind. Glide then loads the
 * first picture into the view with a circle crop, so the picture sits inside the oval. Items of
 * other types get only the base bind.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.evdelio.mako.databinding.TeaserRoundOpinionSliderBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.Callbacks

/**
 * Round opinion card inside a slider: the first picture is circle-cropped over an oval background.
 */
class SliderOpinionRoundItemLobbyVH(
    private val binding: TeaserRoundOpinionSliderBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {

    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is LobbyItem) {
            setTitle(binding.title, item)
            setDateAndAuthors(binding.author, item = item)
            binding.playBtn.isVisible = item.videoIndicator
            binding.root.setOnClickListener { listener?.onItemClick(item) }
            // Set before the load, so the blue oval shows while the picture loads or when it
            // fails.
            binding.image.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#466AE8"))
            }
            // With no pictures, no request is made.
            if (item.pics.isNotEmpty()) {
                // Glide.with on the view ties the request to it; a new into on the same view
                // replaces that view's earlier request.
                Glide.with(binding.image)
                    .load(item.pics[0].url)
                    .apply(RequestOptions().transform(CircleCrop()))
                    .into(binding.image)
            }
        }
    }
}
