package com.evdelio.mako.model.LobbyItems

import com.evdelio.mako.model.ViewType

/**
 * Sub-channel header row at the top of lobbies other than the homepage.
 */
data class SubMador(
    override val id: String,
    override val itemType: ViewType,
    val text: String,
    val backgroundColor: String,
) : BaseItem()
