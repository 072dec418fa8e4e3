package com.evdelio.mako.utils

/**
 * States for the bottom navigation bar
 */
enum class BottomNavBarState {
    sticky,
    collapsing,
    up,
    down,
    down_no_banner,
    /**
     * dark and light share this enum with position values, so one variable holds only one of them.
     */
    dark,
    light
}
