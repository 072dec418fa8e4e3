/*
 * An embed's width and height, item URL and domoClick, all zero or empty by default.
 */
package com.evdelio.mako.model

data class MobileEmbed(
    val width: Int = 0,
    val height: Int = 0,
    val itemUrl: String = "",
    val domoClick: String = "",
)
