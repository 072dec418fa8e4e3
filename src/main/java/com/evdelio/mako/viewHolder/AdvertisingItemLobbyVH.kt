/*
 * Binds the regular sponsored teaser from a LobbyItem. The title defaults to the ad background,
 * the advertiser name is themed, and author, date and anchor are filled. A caption appears only
 * when it has text, and the play button only for video items. Other item types get only the base
 * bind.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import androidx.core.view.isVisible
import com.evdelio.mako.R
import com.evdelio.mako.databinding.TeaserAdvertisingBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.Callbacks
import com.jalnovan.kscore.helpers.Utils.setWithTheme

/**
 * Sponsored teaser: the advertiser name and the title take the ad colours.
 */
class AdvertisingItemLobbyVH(
    private val binding: TeaserAdvertisingBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {

    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is LobbyItem) {
            setTitle(binding.title, item, defaultBackgroundColor = R.color.ad)
            binding.advertiserName.setWithTheme(item.advertiserName, Color.BLACK, R.color.ad)
            setDateAndAuthors(binding.author, binding.date, binding.anchor, item = item)
            // An empty caption text hides the view and skips theming.
            binding.caption.isVisible = item.caption.text.isNotEmpty()
            if (binding.caption.isVisible)
                // The caption falls back to white on the default caption background.
                binding.caption.setWithTheme(item.caption, Color.WHITE, R.color.caption_default_bg)
            // Follows videoIndicator on every bind, so a recycled row never keeps the previous
            // item's button.
            binding.playBtn.isVisible = item.videoIndicator
            binding.root.setOnClickListener { listener?.onItemClick(item) }
            setPics(item.pics, binding.image)
        }
    }
}
