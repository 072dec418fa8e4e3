/*
 * Keeps the outcome of one Shorts custom-format ad load and passes it on to a single callbacks
 * listener. The ad SDK calls onCustomFormatAdLoaded or onAdFailedToLoad, which record adState and
 * notify the current listener. registerListener replays the recorded outcome, so a listener
 * attached after the load has finished still hears of it.
 */
package com.evdelio.mako.managers

import com.evdelio.mako.utils.AdState
import com.evdelio.mako.utils.Callbacks
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeCustomFormatAd

class ShortsAdListener: AdListener(),
    NativeCustomFormatAd.OnCustomFormatAdLoadedListener,
    NativeCustomFormatAd.OnCustomClickListener {
    private var adState = AdState.none
    private var listener: Callbacks.ShortsAdsListener? = null
    /**
     * Set only on a successful custom-format load, before adState becomes loaded, so
     * registerListener reads it only after it is set.
     */
    private lateinit var customAd: NativeCustomFormatAd

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        adState = AdState.failed
        listener?.onAdFailedToLoad()
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
    }

    override fun onAdClicked() {
        super.onAdClicked()
    }

    /**
     * Replaces any earlier listener, and null detaches it. A new listener is told at once of a
     * load or failure, while a load still pending leaves it waiting.
     */
    fun registerListener(adsListener: Callbacks.ShortsAdsListener?) {
        // A listener already told of the current state is not told again.
        if (listener == adsListener) return
        listener = adsListener

        when (adState) {
            AdState.loaded, AdState.shown -> {
                adsListener?.onAdLoaded(customAd)
            }
            AdState.failed -> {
                adsListener?.onAdFailedToLoad()
            }
            else -> {
                // do nothing
            }
        }
    }

    override fun onCustomFormatAdLoaded(ad: NativeCustomFormatAd) {
        customAd = ad
        adState = AdState.loaded
        listener?.onAdLoaded(customAd)
    }

    override fun onCustomClick(ad: NativeCustomFormatAd, pressedButton: String) {
        // do nothing
    }

}
