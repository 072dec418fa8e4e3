/*
 * Target URL, click-report value and opening mode, all empty by default.
 */
package com.evdelio.mako.model.LobbyItems

import com.jalnovan.kscore.ksplayer.helpers.OpenInType

data class ItemUrl(
    val url: String = "",
    val domoClick: String = "",
    val openIn: OpenInType = OpenInType.NONE,
)
