/*
 * A titled group of section entries, any of which may be null.
 */
package com.evdelio.mako.model.LobbyItems

data class SectionComponent(
    val title: String = "",
    val categories: List<SectionItem?> = listOf(),
) : BaseItem()
