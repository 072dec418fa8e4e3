package com.evdelio.mako.model.LobbyItems

import com.evdelio.mako.model.SettingsButtonTag
import com.evdelio.mako.model.ViewType

/**
 * itemType tells the settings rows apart: an item, the logo row or one of the dividers.
 */
data class SettingsItem(
    override val itemType: ViewType = ViewType.settingsItem,
    val buttonTag: SettingsButtonTag = SettingsButtonTag.none,
    val title: String = "",
    val subTitle: String = "",
    val button: String = "",
    val icon: String = "",
    val link: String = "",
    val to: String = "",
    val subject: String = "",
) : BaseItem()
