package com.evdelio.mako.model.LobbyItems

/**
 * A banner size in dp, or an ad tag; Size() is empty.
 */
data class Size(val width: Int = 0, val height: Int = 0, val adTag: String = "")
