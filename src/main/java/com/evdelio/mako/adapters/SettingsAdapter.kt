/*
 * Shows a fixed list of settings rows in a RecyclerView, picking a holder for each row from its
 * itemType. getItemViewType hands the type's value to RecyclerView, which passes it back to
 * onCreateViewHolder to choose the layout. Logo and item holders get the callbacks; divider
 * holders do not.
 */
package com.evdelio.mako.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evdelio.mako.databinding.SettingsDividerBigBinding
import com.evdelio.mako.databinding.SettingsDividerSmallBinding
import com.evdelio.mako.databinding.SettingsItemBinding
import com.evdelio.mako.databinding.SettingsLineDividerBinding
import com.evdelio.mako.databinding.SettingsLogoItemBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.ViewType
import com.evdelio.mako.utils.Callbacks
import com.evdelio.mako.viewHolder.BaseSettingsVH
import com.evdelio.mako.viewHolder.SettingsDividerBigVH
import com.evdelio.mako.viewHolder.SettingsDividerSmallVH
import com.evdelio.mako.viewHolder.SettingsItemVH
import com.evdelio.mako.viewHolder.SettingsLineDividerVH
import com.evdelio.mako.viewHolder.SettingsLogoItemVH

/**
 * The row's itemType picks its holder; any other type is shown as a settings item.
 */
class SettingsAdapter(
    private val data: List<BaseItem>,
    private val callbacks: Callbacks.SettingsCallbacks,
) : RecyclerView.Adapter<BaseSettingsVH>() {

    /**
     * The list is read as passed in; nothing here tells RecyclerView when it changes.
     */
    override fun getItemCount() = data.size

    /**
     * The value is used as an index into ViewType.entries, so it must equal the entry's position
     * in the enum. A value outside 0 to entries.size - 1 throws in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = data[position].itemType.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSettingsVH {
        val inflater = LayoutInflater.from(parent.context)
        return when (ViewType.entries[viewType]) {
            ViewType.settingsLogo -> SettingsLogoItemVH(SettingsLogoItemBinding.inflate(inflater, parent, false), callbacks)
            ViewType.settingsDividerBig -> SettingsDividerBigVH(SettingsDividerBigBinding.inflate(inflater, parent, false))
            ViewType.settingsDividerSmall -> SettingsDividerSmallVH(SettingsDividerSmallBinding.inflate(inflater, parent, false))
            ViewType.settingsLineDivider -> SettingsLineDividerVH(SettingsLineDividerBinding.inflate(inflater, parent, false))
            else -> SettingsItemVH(SettingsItemBinding.inflate(inflater, parent, false), callbacks)
        }
    }

    override fun onBindViewHolder(holder: BaseSettingsVH, position: Int) {
        holder.bind(data[position], this)
    }
}
