/*
 * Holds a banner ad in a lobby row. The ad view is created elsewhere and may move between rows, so
 * each bind takes it from its old parent first.
 */
package com.evdelio.mako.viewHolder

import androidx.core.view.isVisible
import com.evdelio.mako.databinding.AdBannerBinding
import com.evdelio.mako.utils.AppUtils.removeSelf
import com.evdelio.mako.utils.Callbacks
import com.google.android.gms.ads.admanager.AdManagerAdView

class AdLobbyVH(
    private val binding: AdBannerBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {

    /**
     * Moves the loaded ad view into this row; without one the row is hidden.
     */
    fun setAdView(adView: AdManagerAdView?) {
        // Clears whatever ad this row held from an earlier bind.
        binding.adViewContainer.removeAllViews()
        binding.adBanner.isVisible = adView != null
        adView?.let {
            // A view can have only one parent; adding it while it is still attached elsewhere
            // would throw.
            it.removeSelf()
            binding.adViewContainer.addView(it)
        }
    }
}
