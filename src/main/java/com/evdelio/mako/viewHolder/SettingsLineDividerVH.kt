/*
 * Holds the line divider row of the settings list; bind sets nothing, so the row shows its
 * inflated layout for any item.
 */
package com.evdelio.mako.viewHolder

import com.evdelio.mako.adapters.SettingsAdapter
import com.evdelio.mako.databinding.SettingsLineDividerBinding
import com.evdelio.mako.model.LobbyItems.BaseItem

class SettingsLineDividerVH(binding: SettingsLineDividerBinding) :
    BaseSettingsVH(binding.root) {
    override fun bind(item: BaseItem, adapter: SettingsAdapter, isItemVisible: Boolean) {}
}
