/*
 * Renders a section heading and one clickable cell per category in a GridLayout. Each bind first
 * clears the grid and then inflates a fresh category view for every entry, so a recycled holder
 * never shows the previous section's cells.
 */
package com.evdelio.mako.viewHolder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import com.evdelio.mako.adapters.SectionAdapter
import com.evdelio.mako.databinding.CategorySectionBinding
import com.evdelio.mako.databinding.SectionFirstItemBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.SectionComponent
import com.evdelio.mako.model.LobbyItems.SectionItem
import com.evdelio.mako.utils.Callbacks

class SectionFirstItemVH(
    private val binding: SectionFirstItemBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseSectionVH(binding.root) {
    override fun bind(item: BaseItem, adapter: SectionAdapter, isItemVisible: Boolean) {
        binding.sectionItems.removeAllViews()
        // The item must be a SectionComponent whose categories are all SectionItem; any other type
        // makes these casts throw.
        binding.sectionTitle.text = (item as SectionComponent).title
        val iterator: Iterator<*> = item.categories.iterator()
        while (iterator.hasNext()) {
            val category = iterator.next() as SectionItem
            val categoryBinding = CategorySectionBinding.inflate(LayoutInflater.from(binding.root.context))
            categoryBinding.name.text = category.name
            val params = GridLayout.LayoutParams()
            categoryBinding.name.setOnClickListener(View.OnClickListener {
                if (listener != null) listener!!.onItemClick(
                    category
                )
            })
            // Weight 1 with FILL makes the grid share its width equally among its columns; each
            // cell gets 30-pixel margins above and below.
            params.columnSpec =
                GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1.0f)
            params.setGravity(Gravity.END)
            params.bottomMargin = 30
            params.topMargin = 30
            binding.sectionItems.addView(categoryBinding.root, params)
        }
    }
}
