/*
 * Binds a small sponsored teaser: title, the flach text as the advertiser line, author, date,
 * anchor and pictures. Outbrain items also get a stroked frame and are registered for per-listing
 * viewability with their recommendation. Items that are not LobbyItem get only the base bind.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.evdelio.mako.R
import com.evdelio.mako.databinding.TeaserAdvertisingIBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.Callbacks
import com.jalnovan.kscore.helpers.Utils.setWithTheme
import com.outbrain.OBSDK.Outbrain

/**
 * Small sponsored teaser; paid recommendations arrive as this type with their sponsored flach and
 * the source name as author.
 */
class AdvertisingIItemLobbyVH(
    private val binding: TeaserAdvertisingIBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {

    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is LobbyItem) {
            if (item.isOutbrain) {
                // Only Outbrain items have their foreground set here; other items leave it
                // unchanged.
                binding.frameLayout.foreground = ContextCompat.getDrawable(binding.root.context, R.drawable.round_stroke)
                Outbrain.configureViewabilityPerListingFor(binding.root, item.outbrainRec)
            }
            setTitle(binding.title, item)
            // The advertiser line shows the flach field, not advertiserName as in the other
            // sponsored teasers.
            binding.advertiserName.setWithTheme(item.flach, Color.BLACK, R.color.ad)
            // Unlike the big sponsored teaser, this one fills the anchor view as well.
            setDateAndAuthors(binding.author, binding.date, binding.anchor, item = item)
            // The click listener is read when the click happens, so a listener set after binding
            // still receives clicks.
            binding.root.setOnClickListener { listener?.onItemClick(item) }
            setPics(item.pics, binding.image)
        }
    }
}
