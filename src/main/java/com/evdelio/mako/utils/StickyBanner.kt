package com.evdelio.mako.utils

/**
 * Sticky banner position and state
 */
data class StickyBanner(val position: StickyBannerPosition = StickyBannerPosition.NONE, val state: StickyBannerState = StickyBannerState.NONE)
