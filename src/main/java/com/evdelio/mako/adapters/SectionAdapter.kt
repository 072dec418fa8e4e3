/*
 * Shows sections in a RecyclerView, with one layout and holder for the row at position 0 and
 * another shared by every later row. Lists are handed to ListAdapter, which diffs them with
 * DiffCallback, and each holder binds its section with the listener it was built with and a
 * reference to this adapter.
 */
package com.evdelio.mako.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.evdelio.mako.databinding.SearchItemBinding
import com.evdelio.mako.databinding.SectionFirstItemBinding
import com.evdelio.mako.model.LobbyItems.SectionComponent
import com.evdelio.mako.utils.Callbacks
import com.evdelio.mako.viewHolder.BaseSectionVH
import com.evdelio.mako.viewHolder.SectionFirstItemVH
import com.evdelio.mako.viewHolder.SectionItemVH

/**
 * The first section shows its categories open; the others start collapsed.
 */
class SectionAdapter(private val listener: Callbacks.OnItemClickListener) :
    ListAdapter<SectionComponent, BaseSectionVH>(DiffCallback) {

    /**
     * The type depends only on the position, so whichever section is first in the current list
     * gets the first-row layout.
     */
    override fun getItemViewType(position: Int) = if (position == 0) FIRST_SECTION else SECTION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSectionVH {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == FIRST_SECTION)
            SectionFirstItemVH(SectionFirstItemBinding.inflate(inflater, parent, false), listener)
        else SectionItemVH(SearchItemBinding.inflate(inflater, parent, false), listener)
    }

    override fun onBindViewHolder(holder: BaseSectionVH, position: Int) {
        holder.bind(getItem(position), this)
    }

    private object DiffCallback : DiffUtil.ItemCallback<SectionComponent>() {
        /**
         * Sections count as the same row when their titles are equal, so two sections sharing a
         * title share one identity when lists are diffed.
         */
        override fun areItemsTheSame(oldItem: SectionComponent, newItem: SectionComponent) = oldItem.title == newItem.title
        override fun areContentsTheSame(oldItem: SectionComponent, newItem: SectionComponent) = oldItem == newItem
    }

    companion object {
        private const val FIRST_SECTION = 0
        private const val SECTION = 1
    }
}
