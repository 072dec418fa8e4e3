/*
 * Contract for section-list holders: bind gets the item, the owning SectionAdapter and a
 * visibility flag that defaults to false.
 */
package com.evdelio.mako.viewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.evdelio.mako.adapters.SectionAdapter
import com.evdelio.mako.model.LobbyItems.BaseItem

abstract class BaseSectionVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: BaseItem, adapter: SectionAdapter, isItemVisible: Boolean = false)
}
