package com.evdelio.mako.model.LobbyItems

import com.evdelio.mako.model.ViewType
import com.jalnovan.kscore.theme.Theme

/**
 * Every field has a default, so ComponentTitleItem() builds an item with an empty id, index 0 and
 * ViewType.none.
 */
data class ComponentTitleItem(
    override val itemType: ViewType = ViewType.none,
    val componentType: ViewType = ViewType.none,
    val feedUrl: String = "",
    override val id: String = "",
    override val index: Int = 0,
    val isOutbrain : Boolean = false,
    val primaryColor: String = "",
    val componentName: Theme = Theme(),
    val componentLogo: Theme = Theme(),
) : BaseItem() {
    override val itemUrl get() = ItemUrl(url = componentLogo.url)
}
