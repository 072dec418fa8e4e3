/*
 * Binds the large sponsored teaser from a LobbyItem: title, advertiser name, author, date, play
 * indicator and pictures, with the ad colour as the title's default background. It has no anchor
 * or caption, and items of other types get only the base bind.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import androidx.core.view.isVisible
import com.evdelio.mako.R
import com.evdelio.mako.databinding.TeaserAdvertisingBigBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.Callbacks
import com.jalnovan.kscore.helpers.Utils.setWithTheme

/**
 * The large sponsored teaser, without the video preview of the regular big teaser.
 */
class AdvertisingItemLobbyBigVH(
    private val binding: TeaserAdvertisingBigBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {

    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is LobbyItem) {
            // R.color.ad is used when the item's title brings no background of its own.
            setTitle(binding.title, item, defaultBackgroundColor = R.color.ad)
            binding.advertiserName.setWithTheme(item.advertiserName, Color.BLACK, R.color.ad)
            // No anchor view is passed, unlike the regular sponsored teaser.
            setDateAndAuthors(binding.author, binding.date, item = item)
            // Shows the play button only when the item is marked as having video.
            binding.playBtn.isVisible = item.videoIndicator
            binding.root.setOnClickListener { listener?.onItemClick(item) }
            setPics(item.pics, binding.image)
        }
    }
}
