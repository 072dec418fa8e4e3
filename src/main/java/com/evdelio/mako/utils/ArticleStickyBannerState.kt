package com.evdelio.mako.utils

/**
 * Article Sticky Banner State for its lifecycle
 */
enum class ArticleStickyBannerState {
    /**
     * FAILED comes first, with ordinal 0; NONE is not the first constant.
     */
    FAILED,
    NONE,
    LOADED,
    LOADING
}
