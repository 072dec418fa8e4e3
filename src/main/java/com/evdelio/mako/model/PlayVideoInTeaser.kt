package com.evdelio.mako.model

/**
 * PlayVideoInTeaser() is the empty value; domoPlay is kept as JSON text.
 */
data class PlayVideoInTeaser(
    val videoVcmId: String = "",
    val videoChannelId: String = "",
    val videoGalleryChannelId: String = "",
    val domoPlay: String = "",
    val playInTeaser: Boolean = false,
    val videoUrl: String = "",
    val live: Boolean = false,
) {
    fun isLive() = live
}
