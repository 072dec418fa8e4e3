/*
 * Contract for settings-list holders: bind gets the item, the owning SettingsAdapter and a
 * visibility flag that defaults to false.
 */
package com.evdelio.mako.viewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.evdelio.mako.adapters.SettingsAdapter
import com.evdelio.mako.model.LobbyItems.BaseItem

abstract class BaseSettingsVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: BaseItem, adapter: SettingsAdapter, isItemVisible: Boolean = false)
}
