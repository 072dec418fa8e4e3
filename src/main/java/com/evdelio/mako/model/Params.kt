/*
 * Groups the app's configuration values into one immutable data class whose fields all have
 * defaults.
 */
package com.evdelio.mako.model

/**
 * Params() with no arguments builds a full instance. Most defaults are empty, zero or false, but
 * enableDomo starts true and some numbers start nonzero, such as shortsLoopCount at 10 and
 * scrollDeltaYThreshold at 80. Use copy() to change single fields.
 */
data class Params(
    val appId: String = "",
    val trackerVersion: String = "",
    val interstitialAdUnit: String = "",
    val defaultIU: String = "",
    val secondPreloadUI: String = "",
    val platform: String = "",
    val pushTag: String = "",
    val watchedPercent: Float = 0f,
    val removePushTag: String = "",
    val playerConsumer: String = "",
    val moreItemsFromComponent: Int = 0,
    val castConsumer: String = "",
    val interstitialTimeout: Int = 0,
    val requestTimeout: Int = 0,
    val requestsCount: Int = 0,
    val enableDomo: Boolean = true,
    val homepageChannelId: String = "",
    val interstitialOptions: InterstitialOptions = InterstitialOptions(),
    val appLifeCycleInMillis: Int = 0,
    val articleBaseUrl: String = "",
    val mainTeaserImageInterval: Long = 3L,
    val pipEnable: Boolean = false,
    val hpStickyBannerEnable: Boolean = false,
    val appBannerAdUnit: String = "",
    val minimizePromoScrollDistance: Int = 1000,
    val shortsLoopCount: Int = 10,
    val scrollDeltaYThreshold: Int = 80,
)
