package com.evdelio.mako.utils

/**
 * State for the sticky banner
 */
enum class StickyBannerState {
    /**
     * StickyBanner defaults state to NONE, not the first constant FAILED.
     */
    FAILED, NONE, LOADED, LOADING
}
