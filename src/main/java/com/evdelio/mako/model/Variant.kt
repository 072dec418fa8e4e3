/*
 * A variant's id, themed title and subtitle, picture and link; every field is required.
 */
package com.evdelio.mako.model

import com.evdelio.mako.model.LobbyItems.ItemUrl
import com.evdelio.mako.model.LobbyItems.Pic
import com.jalnovan.kscore.theme.Theme

data class Variant(
    val id: Int,
    val title: Theme,
    val pic: Pic,
    val itemUrl: ItemUrl,
    val subtitle: Theme,
)
