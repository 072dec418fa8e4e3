/*
 * Keeps at most one interstitial ad and sends its events to the listener on top of a deque used as
 * a stack. loadInterstitial tags each request with a new loadId. The load callbacks and the
 * optional main-thread timeout act only while that id is still current, so stale answers are
 * dropped. showInterstitial takes the stored ad, clears the field so the ad is used once, and pops
 * its listener once the ad is dismissed. All state lives in this object's fields and is shared by
 * every caller.
 */
package com.evdelio.mako.managers

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.Callbacks
import com.evdelio.mako.viewModels.MainConfig
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.keshet.v1.model.MakoCatDFP

/**
 * Holds one interstitial at a time. The screen registered last hears when it is ready, failed,
 * about to show and dismissed.
 */
object InterstitialManager {
    /**
     * Used as a stack: push moves a listener to the top without duplicating it, and load results
     * reach only the top entry.
     */
    private val callbacksStack = ArrayDeque<Callbacks.InterstitialCallbacks>()
    private var interstitialAd: InterstitialAd? = null
    private var isLoading = false
    /**
     * Generation counter. Example: a preload gets id 1, then an api load gets id 2; when the first
     * ad arrives, 1 != 2, so it is ignored.
     */
    private var loadId = 0

    /**
     * A page load (api) always requests a new ad; a preload keeps an ad that is loaded or loading.
     */
    fun loadInterstitial(
        makoCatDfp: MakoCatDFP,
        api: Boolean = false,
        context: Context,
        listener: Callbacks.InterstitialCallbacks?
    ) {
        // The listener is pushed even when the method returns early, so it still hears the outcome
        // of a load that is already running.
        listener?.let { push(it) }
        // A preload with an ad already loaded tells its listener at once. While a load is running
        // it adds nothing, and the result later goes to the stack top. With api true, both checks
        // are bypassed and a fresh request starts.
        if (!api && (interstitialAd != null || isLoading)) {
            if (interstitialAd != null) listener?.onInterstitialReady()
            return
        }
        val id = ++loadId
        // Drops any held ad before the new request, so showInterstitial cannot show the older ad
        // while the replacement is loading.
        interstitialAd = null
        isLoading = true
        val request = AdManagerAdRequest.Builder()
            .also { AppUtils.setCustomTargetingForAdRequest(makoCatDfp, it, context) }
            .build()
        // An empty iu falls back to the three config values concatenated in this order.
        val adUnit = makoCatDfp.iu.ifEmpty {
            MainConfig.params.defaultIU + MainConfig.params.secondPreloadUI + MainConfig.params.interstitialAdUnit
        }
        InterstitialAd.load(context, adUnit, request, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                if (id != loadId) return
                isLoading = false
                interstitialAd = ad
                // Goes to whichever listener is on top when the ad arrives, which may not be the
                // listener passed to this call.
                callbacksStack.lastOrNull()?.onInterstitialReady()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                if (id == loadId) onFailed()
            }
        })
        // interstitialTimeout is in milliseconds; 0 waits for the ad service's own answer.
        if (MainConfig.params.interstitialTimeout > 0) {
            // With a positive timeout, a load still running after that many milliseconds is
            // treated as failed. Raising loadId makes the late onAdLoaded fail its id check, so
            // the ad is discarded.
            Handler(Looper.getMainLooper()).postDelayed({
                if (id == loadId && isLoading) {
                    loadId++
                    onFailed()
                }
            }, MainConfig.params.interstitialTimeout.toLong())
        }
    }

    /**
     * A screen that relies on a preloaded ad hears at once whether one is there.
     */
    fun registerCallback(callbacks: Callbacks.InterstitialCallbacks) {
        push(callbacks)
        // Loaded means ready now; neither loaded nor loading means failed now. While a load runs,
        // nothing is said yet, and the result arrives later through the stack top.
        when {
            interstitialAd != null -> callbacks.onInterstitialReady()
            !isLoading -> callbacks.onInterstitialFailed()
        }
    }

    /**
     * After clearing, load results reach no listener, but a loaded ad is still kept for
     * showInterstitial.
     */
    fun clearStack() {
        callbacksStack.clear()
    }

    fun showInterstitial(activity: Activity) {
        // Captured before showing, so dismissal and show failure go to this listener even if the
        // stack changes meanwhile.
        val listener = callbacksStack.lastOrNull()
        val ad = interstitialAd
        if (ad == null) {
            listener?.onInterstitialFailed()
            return
        }
        // The ad is single-use; another showing needs a new loadInterstitial.
        interstitialAd = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Only a dismissal pops the listener; when a show fails, the listener stays on the
                // stack.
                listener?.let { callbacksStack.remove(it) }
                listener?.onInterstitialDismissed()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                listener?.onInterstitialFailed()
            }
        }
        listener?.onInterstitialToShow()
        ad.show(activity)
    }

    /**
     * remove followed by addLast moves an already registered listener to the top, so a listener is
     * never in the stack twice.
     */
    private fun push(callbacks: Callbacks.InterstitialCallbacks) {
        callbacksStack.remove(callbacks)
        callbacksStack.addLast(callbacks)
    }

    /**
     * Reports failure to the top listener only. interstitialAd is already null here because it is
     * cleared when each load starts.
     */
    private fun onFailed() {
        isLoading = false
        callbacksStack.lastOrNull()?.onInterstitialFailed()
    }
}
