/*
 * Binds the load-more button so that a tap reports this holder's adapter position to the listener.
 */
package com.evdelio.mako.viewHolder

import com.evdelio.mako.databinding.LoadMoreBtnBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.utils.Callbacks.OnItemClickListener

class LoadMoreBtnLobbyVH(
    private val binding: LoadMoreBtnBinding,
    val listener: OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {
    override fun bind(item: BaseItem) {
        super.bind(item)
        binding.loadMore.setOnClickListener {

            // The position is read when the tap happens, not at bind, so it reflects any moves
            // made after binding.
            listener?.onLoadMoreClick(absoluteAdapterPosition)

        }
    }
}
