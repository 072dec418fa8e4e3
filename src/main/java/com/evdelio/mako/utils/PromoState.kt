package com.evdelio.mako.utils

/**
 * Promo view states
 */
enum class PromoState {
    /**
     * NONE and CLOSED are separate constants; a check for one never matches the other.
     */
    OPEN, NONE, CLOSED
}
