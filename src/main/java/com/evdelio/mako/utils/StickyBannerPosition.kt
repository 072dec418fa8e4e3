package com.evdelio.mako.utils

/**
 * Position for the sticky banner
 */
enum class StickyBannerPosition {
    /**
     * StickyBanner defaults position to NONE, so UP must be passed in explicitly.
     */
    UP, NONE
}
