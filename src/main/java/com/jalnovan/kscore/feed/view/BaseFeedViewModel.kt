package com.jalnovan.kscore.feed.view

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jalnovan.kscore.feed.model.BaseFeedItem
import com.jalnovan.kscore.feed.model.FeedItem
import com.jalnovan.kscore.feed.model.FeedPage
import com.jalnovan.kscore.feed.model.FeedPageFactory
import com.jalnovan.kscore.feed.model.room.FeedLocalRepository
import com.jalnovan.kscore.helpers.BaseFeedCallBacks
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The feed's state: the page's items (watched ones last), the watched history in
 * [feedLocalRepo], link clicks to open ([adsFeedClicked]) and automatic moves to the next item.
 * The app's view model makes the feed's view holders.
 */
abstract class BaseFeedViewModel(private val feedLocalRepo: FeedLocalRepository) : CoreViewModel() {
    private val _items = MutableStateFlow<List<BaseFeedItem>>(emptyList())
    val items: StateFlow<List<BaseFeedItem>> = _items.asStateFlow()
    var page = FeedPage()
        private set
    var isLoading = false
        private set

    private val _adsFeedClicked = MutableLiveData<String>()
    val adsFeedClicked: LiveData<String> = _adsFeedClicked

    private val _scrollNextEvent = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    val scrollNextEvent: Flow<Int> = _scrollNextEvent

    open val isAutoSwipeEnabled: Boolean get() = true

    abstract fun createViewHolder(parent: ViewGroup, viewType: Int, callBacks: BaseFeedCallBacks): BaseVideoFeedVH

    open fun getItemViewType(item: BaseFeedItem): Int = 0

    /**
     * Without an answer the feed shows the items kept on the device, newest first.
     */
    fun loadPage(url: String) {
        isLoading = true
        viewModelScope.launch {
            when (val response = getPageWithResponse(url)) {
                is NetworkResponse.ResponseJSONObject -> {
                    page = FeedPageFactory.createPageFromJson(response.response)
                    val watched = feedLocalRepo.keepLastDays(page.historyFilterDays)
                    val (seen, fresh) = page.shorts.partition { it.vcmId in watched }
                    _items.value = (if (page.random) fresh.shuffled() else fresh) + seen
                    reportPv(true)
                }
                is NetworkResponse.ResponseError ->
                    _items.value = feedLocalRepo.getItems().first().sortedByDescending { it.savedDate }
            }
            isLoading = false
        }
    }

    fun save(item: BaseFeedItem?) {
        (item as? FeedItem)?.let { viewModelScope.launch { feedLocalRepo.save(it) } }
    }

    fun onItemClick(url: String, domoClick: String) {
        reportClick(domoClick)
        _adsFeedClicked.value = url
    }

    fun onPlayerFinish(nextIndex: Int) {
        if (isAutoSwipeEnabled && nextIndex in _items.value.indices) _scrollNextEvent.tryEmit(nextIndex)
    }
}
