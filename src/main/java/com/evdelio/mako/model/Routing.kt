package com.evdelio.mako.model

import com.jalnovan.kscore.ksplayer.helpers.OpenInType

/**
 * A URL fully matching one of the patterns opens in screen; iu is that pattern's ad unit.
 */
data class Routing(
    val screen: OpenInType = OpenInType.NONE,
    val patterns: List<Pattern> = listOf(),
) {
    data class Pattern(val expression: String = "", val iu: String? = "")
}
