/*
 * Supplies the feed screen's view holders on top of BaseFeedViewModel, which gets the local feed
 * repository.
 */
package com.evdelio.mako.viewModels

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.evdelio.mako.databinding.FeedItemBinding
import com.evdelio.mako.viewHolder.FeedItemVH
import com.jalnovan.kscore.feed.model.room.FeedLocalRepository
import com.jalnovan.kscore.feed.view.BaseFeedViewModel
import com.jalnovan.kscore.helpers.BaseFeedCallBacks

/**
 * The feed tab's items play in FeedItemVH with the app's shared mute state.
 */
class FeedFragmentVM(
    private val isMute: MutableLiveData<Boolean>,
    feedLocalRepo: FeedLocalRepository,
) : BaseFeedViewModel(feedLocalRepo) {

    /**
     * Each holder gets the shared mute LiveData, the isAutoSwipeEnabled value and a new
     * FeedItemBinding inflated against the parent but not attached, since the RecyclerView
     * attaches it.
     */
    override fun createViewHolder(parent: ViewGroup, viewType: Int, callBacks: BaseFeedCallBacks) =
        FeedItemVH(isMute, isAutoSwipeEnabled, FeedItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), callBacks)
}
