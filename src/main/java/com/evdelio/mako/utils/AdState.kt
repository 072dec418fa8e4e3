package com.evdelio.mako.utils

/**
 * States for ads
 */
enum class AdState {
    /**
     * Constant names are lowercase, so name and valueOf use the lowercase strings.
     */
    none,
    loaded,
    shown,
    failed
}
