/*
 * Loads lobby banner ads, creating one AdManagerAdView per AdItem id. The views are cached in a
 * map, so repeated calls with the same items start no new loads. Results go to an optional
 * listener, and a failed banner leaves the map so a later call retries it. Shorts ads load
 * separately through AdLoader as custom-format ads and are not cached. Both paths build their
 * requests with the same targeting helper.
 */
package com.evdelio.mako.managers

import android.content.Context
import com.evdelio.mako.model.LobbyItems.AdItem
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.ShortsAdItem
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.Callbacks
import com.evdelio.mako.viewModels.MainConfig
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.keshet.v1.model.MakoCatDFP

/**
 * Loads the lobby banners, one ad view per AdItem id, and the shorts slider ads.
 */
class LobbyAdsManager {
    /**
     * Keyed by AdItem id. An entry is added before its load starts and removed if the load fails.
     */
    private val ads = mutableMapOf<String, AdManagerAdView>()

    /**
     * Returns the same mutable map under a read-only type, so callers see entries added or removed
     * later.
     */
    fun getAds(): Map<String, AdManagerAdView> = ads

    /**
     * Items that already have an ad view keep it; a banner that fails is dropped from the map.
     */
    fun loadAds(items: List<BaseItem>, context: Context, listener: Callbacks.LobbyAdsListener?) {
        // Ids already in the map are skipped, including ones whose load is still in flight.
        items.filterIsInstance<AdItem>().filter { it.id !in ads }.forEach { item ->
            val sizes = item.sizes.filter { it.width > 0 && it.height > 0 }.map { AdSize(it.width, it.height) }
            // An item with no usable size gets no view and no map entry, so each later call checks
            // it again.
            if (sizes.isEmpty()) return@forEach
            // A missing makoCatDFP is replaced by a default-constructed one, used for both the ad
            // unit and the targeting.
            val makoCatDFP = item.makoCatDFP ?: MakoCatDFP()
            val adView = AdManagerAdView(context)
            adView.adUnitId = makoCatDFP.iu.ifEmpty { MainConfig.params.defaultIU + MainConfig.params.appBannerAdUnit }
            adView.setAdSizes(*sizes.toTypedArray())
            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    // The listener receives the view but not the item id; callers can find the id
                    // through getAds.
                    listener?.onAdLoaded(adView)
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    // Removing the entry lets the next loadAds call build a fresh view for this
                    // item.
                    ads.remove(item.id)
                    listener?.onAdFailedToLoad()
                }
            }
            ads[item.id] = adView
            adView.loadAd(request(makoCatDFP, context))
        }
    }

    /**
     * The single ShortsAdListener serves as the custom-format load listener, the custom click
     * listener and the AdListener. Every call starts a new load for item.iu.
     */
    fun loadShortsAd(item: ShortsAdItem, context: Context, listener: ShortsAdListener) {
        AdLoader.Builder(context, item.iu)
            .forCustomFormatAd(SHORTS_AD_FORMAT_ID, listener, listener)
            .withAdListener(listener)
            .build()
            .loadAd(request(MakoCatDFP(iu = item.iu), context))
    }

    /**
     * Builds the targeting from the given MakoCatDFP; loadShortsAd passes one that carries only
     * the item's iu.
     */
    private fun request(makoCatDFP: MakoCatDFP, context: Context) =
        AdManagerAdRequest.Builder().also { AppUtils.setCustomTargetingForAdRequest(makoCatDFP, it, context) }.build()

    companion object {
        // Passed to forCustomFormatAd as the custom format id, so only ads of that format reach
        // the shorts listener.
        const val SHORTS_AD_FORMAT_ID = "shortsVideoAd"
    }
}
