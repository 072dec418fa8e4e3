/*
 * An ad row in the lobby list; sizes defaults to empty and makoCatDFP to null.
 */
package com.evdelio.mako.model.LobbyItems

import com.evdelio.mako.model.ViewType
import com.keshet.v1.model.MakoCatDFP

data class AdItem(
    override val id: String,
    override val itemType: ViewType,
    override val index: Int,
    val componentType: ViewType = ViewType.none,
    val sizes: List<Size> = listOf(),
    val makoCatDFP: MakoCatDFP? = null,
) : BaseItem()
