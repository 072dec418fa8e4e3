/*
 * Binds a view model's item list to a vertically snapping RecyclerView and keeps at most one view
 * holder, currentVH, as the player. The view model's items flow drives the adapter, each scroll
 * that comes to rest picks the new current holder, and lifecycle and app foreground and background
 * events play, pause or stop that holder. Subclasses supply the view model, which also builds the
 * holders and picks their view types; the fragment passes itself to them as their callbacks.
 */
package com.jalnovan.kscore.feed.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.jalnovan.kscore.helpers.DeepLinkManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalnovan.kscore.config.KsCoreConfig
import com.jalnovan.kscore.databinding.KsFragmentFeedBinding
import com.jalnovan.kscore.feed.model.BaseFeedItem
import com.jalnovan.kscore.helpers.BaseFeedCallBacks
import com.jalnovan.kscore.ksmeasurements.view.CoreFragment
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import kotlinx.coroutines.launch

/**
 * The vertical video feed: one item a page, the item in view plays. The page comes from the
 * "url" argument, else from KsCoreConfig.params.feedUrl, and opens at the item its "vcmId" names;
 * the pages after it load as the list nears its end. "shouldDisplayBackButton" shows a back
 * button that leaves the screen.
 */
abstract class BaseFeedFragment : CoreFragment(), BaseFeedCallBacks {
    abstract override val viewModel: BaseFeedViewModel

    private var _binding: KsFragmentFeedBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    val binding: KsFragmentFeedBinding get() = _binding!!

    /**
     * Cleared when its view is recycled, when the list is replaced and when the view is destroyed.
     */
    var currentVH: BaseVideoFeedVH? = null
        private set

    /**
     * Subclasses can hold playback back further; by default only a resumed fragment plays.
     */
    open val shouldPlayCurrent: Boolean get() = isResumed
    /**
     * A page is fetched only while nothing is loading, and only when the list is empty or the view
     * model reports a next page.
     */
    open val shouldGetPage: Boolean get() = !viewModel.isLoading && (viewModel.items.value.isEmpty() || viewModel.hasNextPage)

    private val adapter = FeedAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = KsFragmentFeedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.feedRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.feedRecyclerView.adapter = adapter
        // The snap helper settles each fling on one full item, so
        // findFirstCompletelyVisibleItemPosition in settle gives the item on screen.
        PagerSnapHelper().attachToRecyclerView(binding.feedRecyclerView)
        binding.feedRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Every state except idle counts as scrolling.
                currentVH?.isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                if (newState == RecyclerView.SCROLL_STATE_IDLE) settle()
            }
        })
        binding.back.setOnClickListener { onBackPressed() }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops while the view is below STARTED and starts again with the flow's
            // latest list, which the checks below compare with what the adapter shows.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.items.collect { items ->
                    val shown = adapter.items.size
                    // When the new list only extends the shown one, e.g. 10 shown and 15 arriving
                    // with the same first 10, only positions 10 to 14 are inserted and the playing
                    // item carries on; shown > 0 sends the first list down the full-rebuild
                    // branch.
                    if (shown > 0 && items.size > shown && items.take(shown) == adapter.items) {
                        adapter.items = items
                        adapter.notifyItemRangeInserted(shown, items.size - shown)
                    } else if (items != adapter.items) {
                        // Any other change stops the player, rebinds every row and jumps to the
                        // view model's startPosition; settle is posted so it runs after layout,
                        // once holders exist.
                        currentVH?.stop(ReasonReport.none)
                        currentVH = null
                        adapter.items = items
                        adapter.notifyDataSetChanged()
                        binding.feedRecyclerView.scrollToPosition(viewModel.startPosition)
                        binding.feedRecyclerView.post { settle() }
                    }
                    // The header logo is loaded again on every emission that carries one.
                    if (viewModel.page.headerLogo.isNotBlank()) Glide.with(binding.logo).load(viewModel.page.headerLogo).into(binding.logo)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.items.value.isEmpty()) {
            // A missing or blank url argument falls back to the configured feedUrl, and getPage
            // ignores a blank result.
            if (shouldGetPage) getPage(arguments?.getString("url")?.takeIf { it.isNotBlank() } ?: KsCoreConfig.params.feedUrl)
        } else if (shouldPlayCurrent) currentVH?.play()
    }

    override fun onPause() {
        super.onPause()
        // Pauses on every onPause, while onResume plays again only when shouldPlayCurrent allows
        // it.
        currentVH?.pause(ReasonReport.none, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        currentVH?.stop(ReasonReport.none)
        currentVH = null
        // The adapter outlives the view, so its list is emptied; the next view's first emission
        // then differs from it and takes the full-rebuild path that scrolls to startPosition.
        adapter.items = emptyList()
        _binding = null
    }

    private fun getPage(url: String) {
        if (url.isNotBlank()) viewModel.loadPage(url)
    }

    /**
     * Opens the feed page of a link (its items replace the feed).
     */
    fun handleDeepLink(url: String) {
        DeepLinkManager.reset()
        getPage(url)
    }

    // The item that filled the page after a scroll becomes the one that plays.
    private fun settle() {
        // Reached from posted callbacks and scroll events, which can arrive after the view is
        // gone, so a missing binding ends the call.
        val binding = _binding ?: return
        // For example, with 10 items, settling on position 8 or 9 (itemCount - 2 or later) also
        // asks the view model for the next page.
        val position = (binding.feedRecyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        val holder = binding.feedRecyclerView.findViewHolderForAdapterPosition(position) as? BaseVideoFeedVH
        // NO_POSITION or a position not yet laid out gives a null holder, and settling on the
        // holder that already plays changes nothing, so no item is stopped or restarted.
        if (holder == null || holder == currentVH) return
        currentVH?.let {
            // The outgoing item is saved to the local store only when its holder says so, then
            // stopped with the swipe reason.
            if (it.shouldSave()) viewModel.save(it.feedItem)
            it.stop(ReasonReport.swipe)
        }
        currentVH = holder
        if (shouldPlayCurrent) holder.play()
        // The next page loads as the list nears its end.
        if (position >= adapter.itemCount - 2 && shouldGetPage) viewModel.loadNextPage()
    }

    override fun onItemClick(url: String, domoClick: String) = viewModel.onItemClick(url, domoClick)

    /**
     * The view model decides what follows when the player finishes an item.
     */
    override fun onPlayerFinish(nextIndex: Int) = viewModel.onPlayerFinish(nextIndex)

    override fun onBackPressed() {
        // Pops only when the screen was opened with shouldDisplayBackButton true; otherwise
        // CoreFragment's own back handling runs.
        if (arguments?.getBoolean("shouldDisplayBackButton") == true) findNavController().popBackStack()
        else super.onBackPressed()
    }

    override fun onAppForeground() {
        // Playback resumes only when shouldPlayCurrent allows it, the same rule that onResume
        // follows.
        if (shouldPlayCurrent) currentVH?.play()
    }

    override fun onAppBackground() {
        currentVH?.pause(ReasonReport.appBackground, false)
    }

    /**
     * These interstitial callbacks do nothing in the feed.
     */
    override fun initInterstitial() {}
    override fun onInterstitialLoading() {}
    override fun onInterstitialOnScreen() {}
    override fun onInterstitialError() {}
    override fun onInterstitialDismissedAndDomoPageViewReady() {}

    private inner class FeedAdapter : RecyclerView.Adapter<BaseVideoFeedVH>() {
        /**
         * The adapter keeps its own list so the collector can compare old and new before
         * notifying.
         */
        var items: List<BaseFeedItem> = emptyList()

        override fun getItemCount() = items.size

        /**
         * View types and holders both come from the view model, so subclasses choose the layouts.
         */
        override fun getItemViewType(position: Int) = viewModel.getItemViewType(items[position])

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            viewModel.createViewHolder(parent, viewType, this@BaseFeedFragment)

        override fun onBindViewHolder(holder: BaseVideoFeedVH, position: Int) = holder.bind(items[position])

        override fun onViewRecycled(holder: BaseVideoFeedVH) {
            // A recycled current holder is cleared from currentVH first, so a reused holder is
            // never mistaken for the one that plays.
            if (holder == currentVH) currentVH = null
            holder.stop(ReasonReport.none)
        }
    }
}
