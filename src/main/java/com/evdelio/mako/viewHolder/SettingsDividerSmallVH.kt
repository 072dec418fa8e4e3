/*
 * Holds the small divider row of the settings list; bind sets nothing, so the row shows its
 * inflated layout for any item.
 */
package com.evdelio.mako.viewHolder

import com.evdelio.mako.adapters.SettingsAdapter
import com.evdelio.mako.databinding.SettingsDividerSmallBinding
import com.evdelio.mako.model.LobbyItems.BaseItem

class SettingsDividerSmallVH(binding: SettingsDividerSmallBinding) :
    BaseSettingsVH(binding.root) {
    override fun bind(item: BaseItem, adapter: SettingsAdapter, isItemVisible: Boolean) {}
}
