/*
 * A named section entry whose itemUrl says where it leads.
 */
package com.evdelio.mako.model.LobbyItems

data class SectionItem(
    val name: String = "",
    override val itemUrl: ItemUrl = ItemUrl(),
) : BaseItem()
