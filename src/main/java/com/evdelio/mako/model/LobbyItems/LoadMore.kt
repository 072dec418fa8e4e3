/*
 * The load-more row, whose id reads orderingVcmId and so feeds its stable id.
 */
package com.evdelio.mako.model.LobbyItems

import com.evdelio.mako.model.ViewType

data class LoadMore(
    val orderingVcmId: String = "",
    override val itemType: ViewType = ViewType.loadMore,
) : BaseItem() {
    override val id get() = orderingVcmId
}
