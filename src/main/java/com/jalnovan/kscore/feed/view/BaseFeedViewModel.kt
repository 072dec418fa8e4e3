package com.jalnovan.kscore.feed.view

import android.net.Uri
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
import com.jalnovan.kscore.helpers.NetworkManager
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The feed's state: the page's items (watched ones last) and the pages after it, the watched
 * history in [feedLocalRepo], link clicks to open ([adsFeedClicked]) and automatic moves to the
 * next item.
 * The app's view model makes the feed's view holders.
 */
abstract class BaseFeedViewModel(private val feedLocalRepo: FeedLocalRepository) : CoreViewModel() {
    private val _items = MutableStateFlow<List<BaseFeedItem>>(emptyList())
    val items: StateFlow<List<BaseFeedItem>> = _items.asStateFlow()
    var page = FeedPage()
        private set
    var isLoading = false
        private set
    var hasNextPage = false
        private set
    // Where the list opens: the item the page's address names ("vcmId"), else the first.
    var startPosition = 0
        private set
    private var url = ""
    private var pageNumber = 1

    private val _adsFeedClicked = MutableLiveData<String>()
    val adsFeedClicked: LiveData<String> = _adsFeedClicked

    private val _scrollNextEvent = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    val scrollNextEvent: Flow<Int> = _scrollNextEvent

    open val isAutoSwipeEnabled: Boolean get() = true

    abstract fun createViewHolder(parent: ViewGroup, viewType: Int, callBacks: BaseFeedCallBacks): BaseVideoFeedVH

    open fun getItemViewType(item: BaseFeedItem): Int = 0

    /**
     * The page replaces the feed; without an answer the feed shows the items kept on the device,
     * newest first.
     */
    fun loadPage(url: String) {
        this.url = url
        pageNumber = 1
        hasNextPage = false
        isLoading = true
        _items.value = emptyList()
        viewModelScope.launch {
            when (val response = getPageWithResponse(url)) {
                is NetworkResponse.ResponseJSONObject -> {
                    val items = pageItems(response.response)
                    val vcmId = Uri.parse(url).getQueryParameter("vcmId")
                    startPosition = items.indexOfFirst { it.vcmId == vcmId }.coerceAtLeast(0)
                    _items.value = items
                    reportPv(true)
                }
                is NetworkResponse.ResponseError -> {
                    startPosition = 0
                    _items.value = feedLocalRepo.getItems().first().sortedByDescending { it.savedDate }
                }
            }
            isLoading = false
        }
    }

    /**
     * The page after the last one loaded, added at the end of the list.
     */
    fun loadNextPage() {
        if (isLoading || !hasNextPage) return
        isLoading = true
        viewModelScope.launch {
            val next = with(Utils) { Uri.parse(url).appendUriParameter("page", "${pageNumber + 1}").toString() }
            val response = NetworkManager.get(next)
            if (response is NetworkResponse.ResponseJSONObject) {
                pageNumber++
                _items.value = _items.value + pageItems(response.response)
            }
            isLoading = false
        }
    }

    // The page's items, the ones watched in its last historyFilterDays days last.
    private suspend fun pageItems(json: JSONObject): List<BaseFeedItem> {
        page = FeedPageFactory.createPageFromJson(json)
        hasNextPage = Utils.getJsonBooleanValue(json, "hasPaging")
        val watched = feedLocalRepo.keepLastDays(page.historyFilterDays)
        val (seen, fresh) = page.shorts.partition { it.vcmId in watched }
        return (if (page.random) fresh.shuffled() else fresh) + seen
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
