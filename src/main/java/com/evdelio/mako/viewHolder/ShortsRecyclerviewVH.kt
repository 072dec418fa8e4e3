/*
 * A view holder for a horizontal slider of shorts inside a lobby list, with video playback and
 * native ads in set slots. When `bind` runs, it takes the slider's adapter and saved scroll
 * position from maps keyed by item id, keeps its own copy of the adapter's list, and registers for
 * ad callbacks. Each time a scroll settles, it requests an ad for an empty slot one or two places
 * ahead and restarts playback. The ad result comes back through `onAdLoaded` or
 * `onAdFailedToLoad`, which both act on `nextAdIndex`, so the request must set it first.
 */
package com.evdelio.mako.viewHolder

import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE
import com.evdelio.mako.ItemAdapter
import com.evdelio.mako.databinding.ShortsSliderRecyclerviewBinding
import com.evdelio.mako.managers.LobbyAdsManager
import com.evdelio.mako.managers.LobbyVideoManager
import com.evdelio.mako.managers.ShortsAdListener
import com.evdelio.mako.managers.setVideoManager
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.ShortsAdItem
import com.evdelio.mako.model.ViewType
import com.evdelio.mako.utils.Callbacks.OnItemClickListener
import com.evdelio.mako.utils.Callbacks.ShortsAdsListener
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport.scroll
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport.swipe

/**
 * Both maps are keyed by the bound item's id: `bind` reads the adapter and `onDetach` writes it
 * back, while `saveState` and `restoreState` use the scroll states.
 */
class ShortsRecyclerviewVH(
    private val binding: ShortsSliderRecyclerviewBinding,
    var nestedAdapters: MutableMap<String, Adapter<*>?>?,
    val nestedScrollStates: MutableMap<String, Parcelable?>?,
    var listener: OnItemClickListener? = null,
) : BaseLobbyVH(binding.root), ShortsAdsListener {
    var sliderAdapter: ItemAdapter? = null
    /**
     * Set only in `bind`. The ad callbacks use it, so a callback that arrives before the first
     * `bind` throws.
     */
    lateinit var shortsList: MutableList<BaseItem>
    var currentShortIndex = 0
    /**
     * Position of the ad slot requested last. `loadAds` only picks positions of 1 or more, so the
     * starting 0 never blocks a first request.
     */
    var nextAdIndex = 0
    val manager = LobbyVideoManager()
    val adsManager = LobbyAdsManager()
    var adsIu: String = ""
    val adsListener = ShortsAdListener()



    init {
        HorizontalRightSnapHelper().attachToRecyclerView(binding.shortsRecycler)
        // With no animator, item changes such as `notifyItemChanged` after an ad loads redraw in
        // place.
        binding.shortsRecycler.itemAnimator = null
        binding.shortsRecycler.setVideoManager(manager)
        binding.shortsRecycler.run {
            addOnScrollListener(object : OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    Log.d("onScrollStateChanged", "onScrollStateChanged: " + newState)

                    // `loadAds` and `saveState` need the settled position, so they run before
                    // playback is stopped and restarted for whatever is now on screen.
                    if (newState == SCROLL_STATE_IDLE) {
                        loadAds()
                        saveState()
                        stop(swipe)
                        manager.play(binding.shortsRecycler)
                    }
                    super.onScrollStateChanged(recyclerView, newState)
                }

            })
        }
    }


    fun loadAds() {
        val layoutManager = binding.shortsRecycler.layoutManager as? LinearLayoutManager
        val currentList = sliderAdapter?.currentList ?: return
        // Gives -1 when the layout manager is not linear or nothing is visible, and then nothing
        // is loaded.
        val currentPosition = layoutManager?.findFirstVisibleItemPosition() ?: -1
        if(currentPosition == -1 ) return
        //check if next and the one after that are ads , if yes load

        val size = currentList.size
        // Example: at position 3 with 5 items, index 4 is checked and index 5 is skipped as out of
        // range. The first index holding a `shortsAd` item with no ad yet wins.
        val index = listOf(currentPosition + 1, currentPosition + 2).firstNotNullOfOrNull { i ->
            if (i < size)
                i.takeIf { (currentList[i] as? ShortsAdItem)?.itemType == ViewType.shortsAd && (currentList[i] as? ShortsAdItem)?.ad == null }
            else null
        }


        index?.let { index ->
            if (index != nextAdIndex) {
                val currentItem = currentList[index] as ShortsAdItem
                nextAdIndex = index
                adsManager.loadShortsAd(currentItem, itemView.context, adsListener)
            }

        }


    }


    override fun bind(item: BaseItem) {
        super.bind(item)
        id = item.id
        // A missing or non-`ItemAdapter` entry leaves the slider with no adapter and an empty
        // list.
        sliderAdapter = nestedAdapters?.get(item.id) as? ItemAdapter
        shortsList =  sliderAdapter?.currentList?.toMutableList()?: mutableListOf()
        binding.shortsRecycler.adapter = sliderAdapter
        // Uses the `iu` of the first ad item that has a non-empty one, otherwise "".
        adsIu = shortsList.firstOrNull { (it as? ShortsAdItem)?.iu?.isNotEmpty() == true }?.let { (it as? ShortsAdItem)?.iu }?: ""
        val layoutManager = binding.shortsRecycler.layoutManager as? LinearLayoutManager
        currentShortIndex = layoutManager?.findLastVisibleItemPosition() ?: -1
        adsListener.registerListener(this)
        // Restored after the adapter is attached, so the saved position applies to its items.
        restoreState()

    }

    override fun onDetach() {
        super.onDetach()
        // Stores the adapter under this id, so the next `bind` for that id gets it back.
        nestedAdapters?.set(id, sliderAdapter)
        stop(scroll)
    }

    override fun play() {
        super.play()
        manager.play(binding.shortsRecycler)
    }

    override fun stop(reason: ReasonReport) {
        super.stop(reason)
        manager.stop(binding.shortsRecycler, reason)
    }

    override fun canPlay(): Boolean {
        return isHeightVisibleEnough(0.7f)
    }

    // Snaps the target's right edge to the list's right edge, offset by 32 pixels.
    class HorizontalRightSnapHelper : PagerSnapHelper() {
        override fun calculateDistanceToFinalSnap(
            layoutManager: RecyclerView.LayoutManager,
            targetView: View
        ): IntArray? {
            val pos = layoutManager.getDecoratedRight(targetView)
            // Example: a target whose right edge is at 1100 in a list 1080 wide gives a dx of 52.
            // That scroll leaves the edge at 1048, 32 pixels inside the list's right edge.
            return intArrayOf(pos - layoutManager.width + (32), 0)
        }
    }

    override fun saveState() {
        // Stores null when there is no layout manager.
        nestedScrollStates?.set(id, binding.shortsRecycler.layoutManager?.onSaveInstanceState())
    }

    override fun restoreState() {
        nestedScrollStates?.get(id)?.let { binding.shortsRecycler.layoutManager?.onRestoreInstanceState(it) }
    }

    override fun onAdFailedToLoad() {
        // Guards against an index past the end of the copy. The adapter gets a copy of its own, so
        // a later removal here does not change the list it shows behind its back.
        if(nextAdIndex < shortsList.size) {
            shortsList.removeAt(nextAdIndex)
            // The slot that moves into this index is an ad still to load.
            nextAdIndex = 0
            sliderAdapter?.submitList(shortsList.toList())
            binding.shortsRecycler.requestLayout()
        }
    }

    override fun onAdLoaded(nativeAd: NativeCustomFormatAd) {
            (shortsList[nextAdIndex] as? ShortsAdItem)?.ad = nativeAd
            sliderAdapter?.notifyItemChanged(nextAdIndex)

        }



}
