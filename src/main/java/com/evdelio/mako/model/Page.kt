/*
 * One lobby page with its rows. makoCatDFP can be replaced and items is mutable; LobbyFragment
 * merges later pages into items in place and submits copies of it.
 */
package com.evdelio.mako.model

import com.evdelio.mako.model.LobbyItems.BaseItem
import com.keshet.v1.model.MakoCatDFP

data class Page(
    val channelName: String = "",
    val mainChannelName: String = "",
    val channelVcmId: String = "",
    var makoCatDFP: MakoCatDFP = MakoCatDFP(),
    val items: MutableList<BaseItem> = mutableListOf(),
    val friendlyUrl: String = "",
    val lastUpdate: String = "",
    val timestamp: Long = 0L,
)
