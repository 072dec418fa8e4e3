/*
 * Shows a horizontal, page-snapping list of teasers inside a lobby row. The inner adapter and the
 * RecyclerView setup are created once per holder in init. Each bind only submits the component's
 * teaser list, so the adapter diffs it against the list already shown.
 */
package com.evdelio.mako.viewHolder

import androidx.recyclerview.widget.PagerSnapHelper
import com.evdelio.mako.ItemAdapter
import com.evdelio.mako.databinding.HpSliderRecyclerviewBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.HomePageComponentItem
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.Callbacks.OnItemClickListener

/**
 * A horizontal slider of teasers; unlike the shorts row it keeps its own adapter.
 */
class SliderRecyclerviewVH(
    private val binding: HpSliderRecyclerviewBinding,
    var listener: OnItemClickListener? = null,
) : BaseLobbyVH(binding.root) {
    /**
     * Created with the constructor's listener; a listener assigned to the property later does not
     * reach the inner adapter.
     */
    private val sliderAdapter = ItemAdapter(listener)

    init {
        // Snaps to one card at a time after a fling.
        PagerSnapHelper().attachToRecyclerView(binding.sliderRecycler)
        val padding = AppUtils.calculateSliderPadding(binding.root.context)
        // Equal side padding with clipToPadding off lets the neighbouring cards show at the edges.
        binding.sliderRecycler.setPadding(padding, 0, padding, 0)
        binding.sliderRecycler.clipToPadding = false
        binding.sliderRecycler.adapter = sliderAdapter
    }

    override fun bind(item: BaseItem) {
        super.bind(item)
        // An item that is not a HomePageComponentItem submits null, which empties the slider.
        sliderAdapter.submitList((item as? HomePageComponentItem)?.teasers)
    }
}
