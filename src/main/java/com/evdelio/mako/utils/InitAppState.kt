package com.evdelio.mako.utils

/**
 * App initialization states
 */
enum class InitAppState {
    /**
     * UNKNOWN has ordinal 0; adding constants at the end keeps existing ordinals unchanged.
     */
    UNKNOWN, READY, ERROR
}
