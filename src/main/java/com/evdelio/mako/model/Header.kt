package com.evdelio.mako.model

/**
 * The config part holds the two colours; the web view builds the rest as its header state.
 */
data class Header(
    val mobileBackground: String = "",
    val subChannelBackground: String = "",
    val tapToTopEnabled: Boolean = false,
    val expand: Boolean = false,
    val titleText: String = "",
    val backButton: Boolean = false,
    val shouldCollapsed: Boolean = false,
    val titleVisibility: Boolean = false,
    val numberOfComments: Int = 0,
) {
    val showHeader get() = expand
    val collapsingHeader get() = shouldCollapsed
    val rightIcon get() = tapToTopEnabled
}
