/*
 * Renders a collapsible section: a title, a grid of clickable categories, and an icon that shows
 * plus when the grid is closed and x when it is open. bind rebuilds the grid from scratch and
 * takes the open state from isItemVisible; after that, tapping the title toggles the grid with an
 * animation. The toggle reads the grid's current visibility, so that state lives only in the view
 * and the next bind resets it.
 */
package com.evdelio.mako.viewHolder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.GridLayout
import com.evdelio.mako.R
import com.evdelio.mako.adapters.SectionAdapter
import com.evdelio.mako.databinding.CategorySectionBinding
import com.evdelio.mako.databinding.SearchItemBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.SectionComponent
import com.evdelio.mako.model.LobbyItems.SectionItem
import com.evdelio.mako.utils.Callbacks

class SectionItemVH(
    val binding: SearchItemBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseSectionVH(binding.root) {
    override fun bind(item: BaseItem, adapter: SectionAdapter, isItemVisible: Boolean) {
        this.binding.sectionTitle.text = (item as SectionComponent).title
        this.binding.sectionItems.visibility = if (isItemVisible) View.VISIBLE else View.GONE
        // Cleared on every bind so a recycled holder does not stack the previous section's
        // categories.
        this.binding.sectionItems.removeAllViews()
        val iterator: Iterator<*> = item.categories.iterator()
        while (iterator.hasNext()) {
            val category = iterator.next() as SectionItem
            val categoryBinding = CategorySectionBinding.inflate(LayoutInflater.from(binding.root.context))
            categoryBinding.name.text = category.name
            categoryBinding.name.setOnClickListener(View.OnClickListener {
                if (listener != null) listener!!.onItemClick(
                    category
                )
            })
            val params = GridLayout.LayoutParams()
            // Equal-width columns, end gravity and 30-pixel vertical margins, the same cell layout
            // as the first-item holder.
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1.0f)
            params.setGravity(Gravity.END)
            params.bottomMargin = 30
            params.topMargin = 30
            this.binding.sectionItems.addView(categoryBinding.root, params)
        }
    // The first icon matches the first visibility: x when open, plus when closed.
    val icon = if (isItemVisible) R.drawable.x_navigation else R.drawable.plus_navigation
        this.binding.icon.setImageResource(icon)
        this.binding.sectionTitle.setOnClickListener {
            // Collapse: the icon changes at once, but the grid becomes GONE only in
            // onAnimationEnd, so it stays on screen while the collapse animation runs.
            if (this@SectionItemVH.binding.sectionItems.visibility == View.VISIBLE) {
                this@SectionItemVH.binding.icon.setImageResource(R.drawable.plus_navigation)
                val collapse = AnimationUtils.loadAnimation(binding.root.context, R.anim.collapse_anim)
                binding.sectionItems.startAnimation(collapse)
                collapse.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        binding.sectionItems.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
            } else {
                this@SectionItemVH.binding.icon.setImageResource(R.drawable.x_navigation)
                // Expand: the grid is made VISIBLE before the animation starts, so the expand
                // animation has something to draw.
                this@SectionItemVH.binding.sectionItems.visibility = View.VISIBLE
                val expand = AnimationUtils.loadAnimation(binding.root.context, R.anim.expand_anim)
                binding.sectionItems.startAnimation(expand)
            }
        }
    }
}
