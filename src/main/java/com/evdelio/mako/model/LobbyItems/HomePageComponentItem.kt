package com.evdelio.mako.model.LobbyItems

import com.evdelio.mako.model.ViewType

/**
 * A slider or shorts component shown as one row holding its teasers.
 */
data class HomePageComponentItem(
    override val id: String,
    val componentType: ViewType,
    override val index: Int,
    val teasers: List<BaseItem>,
) : BaseItem() {
    override val itemType get() = componentType
}
