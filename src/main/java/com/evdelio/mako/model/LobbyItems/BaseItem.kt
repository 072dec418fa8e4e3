package com.evdelio.mako.model.LobbyItems

import com.evdelio.mako.model.ViewType

open class BaseItem {
    open val id: String = ""
    open val itemType: ViewType = ViewType.none
    open val index: Int = 0
    open val itemUrl: ItemUrl = ItemUrl()

    /**
     * Stable id for the adapters: the same row keeps it across submits.
     */
    fun getLongId(): Long = "${itemType}_${id}_$index".hashCode().toLong()
}
