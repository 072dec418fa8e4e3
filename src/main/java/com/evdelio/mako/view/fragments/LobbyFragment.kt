/*
 * Shows a lobby as a RecyclerView fed by one ItemAdapter that outlives the view. loadPage fetches
 * the first page and showPage submits a copy of the built rows. Once the adapter has committed
 * them, onPageReady hides the skeleton, starts video, loads ads, sends any pending page view and
 * opens any waiting deep link. A load-more click merges the next page into the repository's list
 * in place of that row. Scroll callbacks drive the promo banner, the sticky banner's position,
 * video playback and the recommendations footer, while the state flows are collected only while
 * the view is started.
 */
package com.evdelio.mako.view.fragments

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evdelio.mako.ItemAdapter
import com.evdelio.mako.R
import com.evdelio.mako.databinding.FragmentLobbyBinding
import com.evdelio.mako.managers.InterstitialManager
import com.evdelio.mako.managers.LobbyAdsManager
import com.evdelio.mako.managers.RoutingManager
import com.evdelio.mako.model.LobbyItems.AdItem
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.ComponentTitleItem
import com.evdelio.mako.model.LobbyItems.HomePageComponentItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.model.LobbyItems.ShortsAdItem
import com.evdelio.mako.model.ViewType
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.AppUtils.toPreload
import com.evdelio.mako.utils.BottomNavBarState
import com.evdelio.mako.utils.Callbacks
import com.evdelio.mako.utils.OutbrainCallbacks
import com.evdelio.mako.utils.PromoState
import com.evdelio.mako.utils.StickyBannerPosition
import com.evdelio.mako.utils.StickyBannerState
import com.evdelio.mako.viewHolder.MainItemLobbyVH
import com.evdelio.mako.viewModels.LobbyFragmentVM
import com.evdelio.mako.viewModels.MainConfig
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.jalnovan.kscore.helpers.DeepLinkManager
import com.jalnovan.kscore.helpers.NetworkManager
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.theme.Theme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The home tab and every sub-lobby: a sub-lobby gets its address in the "url" argument, the home
 * tab takes the config's.
 */
class LobbyFragment : BaseFragment(), Callbacks.OnItemClickListener, Callbacks.ShortsAdReportCallbacks,
    Callbacks.LobbyAdsListener {

    /**
     * Scoped to the fragment, not its view, so the page number, report flags and a waiting deep
     * link survive when the view is recreated.
     */
    override val viewModel: LobbyFragmentVM by viewModels()
    private var _binding: FragmentLobbyBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Keyed by component id and shared with ItemAdapter; showPage reuses an entry for a shorts
     * component instead of building a new adapter for the same id.
     */
    private val nestedAdapters = mutableMapOf<String, RecyclerView.Adapter<*>?>()
    /**
     * Handed to ItemAdapter together with the adapter map; this class itself never reads or writes
     * it.
     */
    private val nestedScrollStates = mutableMapOf<String, Parcelable?>()
    /**
     * Shared with the main adapter, and asked in onPageReady to load ads for the committed rows.
     */
    private val lobbyAdsManager = LobbyAdsManager()
    /**
     * Outlives the view, so coming back from a sub-lobby shows the same list without a reload.
     */
    private val adapter by lazy { ItemAdapter(this, nestedAdapters, nestedScrollStates, lobbyAdsManager, this) }

    /**
     * Any url argument, even an empty one, marks a sub-lobby, which shows the back button and the
     * title.
     */
    private val isSubLobby get() = arguments?.getString("url") != null
    /**
     * Read fresh on each call, so the home tab always follows the current config address.
     */
    private val url get() = arguments?.getString("url") ?: MainConfig.sources.homepage
    /**
     * A running sum of vertical scroll since the fragment was created. It is never reset in this
     * class, and upward scrolling subtracts: 300 down then 100 up leaves 200.
     */
    private var promoScrollDistance = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Kept until onDestroyView clears it; callbacks that can run later check _binding instead
        // of going through binding.
        _binding = FragmentLobbyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHeader()
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Reattaches the long-lived adapter, so rows loaded before the view was recreated show
        // again at once.
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Plays only after scrolling settles, so rows that fly past don't start and stop
                // videos.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) viewModel.videoManager.play(recyclerView)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                promoScrollDistance += dy
                // Closes only a promo that is open; once closed, later scrolling has nothing left
                // to do here.
                if (promoScrollDistance > MainConfig.params.minimizePromoScrollDistance && viewModel.promoState.value == PromoState.OPEN)
                    viewModel.setPromoState(PromoState.CLOSED)
                // A dy of 0 changes nothing. Scrolling up sets UP, which shows the sticky banner,
                // and scrolling down sets NONE, which collectStates turns into sliding the banner
                // down by its own height.
                if (dy != 0) viewModel.setPosition(if (dy < 0) StickyBannerPosition.UP else StickyBannerPosition.NONE)
                // Runs whenever the list can't scroll further down while the repository still
                // wants a footer, so it can fire on several scroll events in a row.
                if (viewModel.pageRepository.needOutbrainFooter && !recyclerView.canScrollVertically(1)) loadOutbrainFooter()
            }
        })
        // A refresh marks the page view as pending and as refreshed, and it resets paging so the
        // next load-more asks for page 2.
        binding.pullToRefresh.setOnRefreshListener {
            viewModel.shouldReportRefreshed = true
            viewModel.shouldReport = true
            viewModel.pageNumber = 1
            loadPage()
        }
        binding.closeButton.setOnClickListener { viewModel.setPromoState(PromoState.CLOSED) }
        binding.closeImage.setOnClickListener { viewModel.setPromoState(PromoState.CLOSED) }

        // The mute state goes to the main adapter and to every nested shorts adapter; a null value
        // counts as unmuted.
        mainViewModel.isShortsMute.observe(viewLifecycleOwner) { isMute ->
            adapter.onIsMuteChange(isMute == true)
            nestedAdapters.values.forEach { (it as? ItemAdapter)?.onIsMuteChange(isMute == true) }
        }
        // On every isHpReady update, the view model checks again whether the promo should open.
        viewModel.isHpReady.observe(viewLifecycleOwner) { viewModel.checkPromoConditions() }
        collectStates()
        loadStickyBanner()

        // The adapter outlives the view, so a recreated view that already has rows skips the fetch
        // and only hides the skeleton.
        if (adapter.currentList.isEmpty()) loadPage() else binding.skeletonLayout.root.isVisible = false
    }

    private fun collectStates() {
        viewLifecycleOwner.lifecycleScope.launch {
            // All collectors and the picture loop below run only while the view is at least
            // started; they are cancelled on stop and started again on start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // A show signal opens the promo only while its state is still NONE, so a promo
                    // the user closed stays closed.
                    viewModel.shouldShowPromoBanner.collect { show ->
                        if (show && viewModel.promoState.value == PromoState.NONE) viewModel.setPromoState(PromoState.OPEN)
                    }
                }
                launch {
                    viewModel.promoState.collect { state ->
                        binding.bannerPromoWrapper.isVisible = state == PromoState.OPEN
                        if (state == PromoState.OPEN)
                            // The promo image is loaded each time the state turns OPEN.
                            Glide.with(binding.promoImage).load(MainConfig.sources.promoBannerUrl).into(binding.promoImage)
                    }
                }
                launch {
                    viewModel.stickyBanner.collect { banner ->
                        binding.adBanner.isVisible = banner.state == StickyBannerState.LOADED
                        binding.adBanner.animate().translationY(
                            if (banner.position == StickyBannerPosition.NONE) binding.adBanner.height.toFloat() else 0f
                        )
                    }
                }
                // The main teaser changes its picture every mainTeaserImageInterval seconds while the
                // lobby is on screen.
                while (true) {
                    // The interval is in seconds and delay takes milliseconds, so an interval of 5
                    // waits 5000 ms.
                    delay(MainConfig.params.mainTeaserImageInterval * 1000)
                    // Only main-teaser rows that are attached at that moment change their picture.
                    binding.recyclerView.children
                        .mapNotNull { binding.recyclerView.getChildViewHolder(it) as? MainItemLobbyVH }
                        .forEach { it.onChangeImage() }
                }
            }
        }
    }

    private fun setHeader() {
        AppUtils.adjustHeaderWithStatusBar(binding.appBar, activity, MainConfig.appHeader.mobileBackground)
        // An invalid colour string is skipped, because Color.parseColor throws on it.
        if (AppUtils.isValidColor(MainConfig.appHeader.mobileBackground))
            binding.appBar.setBackgroundColor(Color.parseColor(MainConfig.appHeader.mobileBackground))
        binding.backBtn.isVisible = isSubLobby
        binding.backBtn.setOnClickListener { findNavController().navigateUp() }
        binding.logo.setOnClickListener { mainViewModel.goToMakoHp(true) }
        // This is whatever page the repository holds at that moment, which may be empty before the
        // first load; onPageReady sets the title again.
        binding.title.text = viewModel.pageRepository.page.channelName
        binding.title.isVisible = isSubLobby
    }

    /**
     * Page 1 uses the address as it is; any other number goes through Utils.appendUriParameter
     * with the key page and the number as text.
     */
    private fun pageUrl(pageNumber: Int): String =
        if (pageNumber == 1) url else with(Utils) { Uri.parse(url).appendUriParameter(key = "page", value = pageNumber.toString()).toString() }

    private fun loadPage() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Always requests page 1; pageNumber is left alone here, and a refresh resets it
            // before calling.
            val response = viewModel.getPageWithResponse(pageUrl(1))
            // On any non-JSON response, only the refresh spinner stops; the current rows and the
            // skeleton stay as they are.
            if (response !is NetworkResponse.ResponseJSONObject) {
                binding.pullToRefresh.isRefreshing = false
                return@launch
            }
            showPage(viewModel.createPageAndReturnItemList(response.response))
        }
    }

    /**
     * The next page takes the place of the load-more row, so rows after it, such as the
     * recommendations footer, stay last.
     */
    override fun onLoadMoreClick(position: Int) {
        // A click that comes without an adapter position is ignored.
        if (position == RecyclerView.NO_POSITION) return
        // Both slices are taken at click time, and the load-more row itself is left out: at
        // position 10 of 12 rows, rows 0 to 9 and row 11 are kept.
        val before = adapter.currentList.take(position)
        val after = adapter.currentList.drop(position + 1)
        viewLifecycleOwner.lifecycleScope.launch {
            // Requests page pageNumber + 1. pageNumber advances only after a JSON response, so a
            // failed load tries the same page again on the next click.
            val response = NetworkManager.get(pageUrl(viewModel.pageNumber + 1))
            if (response !is NetworkResponse.ResponseJSONObject) return@launch
            viewModel.pageNumber++
            val newItems = viewModel.createPageAndReturnItemList(response.response).toList()
            // page.items ends up as the rows before, then whatever createPageAndReturnItemList
            // left in it, then the rows after.
            viewModel.pageRepository.page.items.let { items ->
                items.addAll(0, before)
                items.addAll(after)
            }
            // The whole merged list is shown, but only the new page's rows are scanned for shorts
            // components and recommendations.
            showPage(viewModel.pageRepository.page.items, newItems)
        }
    }

    /**
     * Copies are submitted, because the repository keeps changing page.items in place.
     */
    private fun showPage(items: List<BaseItem>, newItems: List<BaseItem> = items) {
        // Copied onto the fragment so that later clicks, deep links and the preload lookup use
        // this page's makoCatDFP.
        makoCatDFP = viewModel.pageRepository.page.makoCatDFP
        // A shorts row keeps its adapter, since its holders hand it back to the map when detached.
        newItems.filterIsInstance<HomePageComponentItem>()
            .filter { it.itemType == ViewType.shortsComponent }
            .forEach { component ->
                val nested = nestedAdapters[component.id] as? ItemAdapter ?: ItemAdapter(this, reportCallbacks = this).also {
                    // A new nested adapter starts with the current mute state, so a row built
                    // while muted plays muted.
                    it.onIsMuteChange(mainViewModel.isShortsMute.value == true)
                    nestedAdapters[component.id] = it
                }
                nested.submitList(component.teasers)
            }
        // The recommendations fill the placeholders after the title of the page that holds them.
        val hasRecommendations = newItems.any { it is ComponentTitleItem && it.componentType == ViewType.outbrain }
        // onPageReady waits for the adapter's list-changed callback, so currentList already holds
        // these rows when ads load and when reportPv checks whether the list is empty.
        adapter.submitListWithCallback(items.toList(), object : ItemAdapter.ListChangeListener {
            override fun onCurrentListChanged() {
                onPageReady(hasRecommendations)
            }
        })
    }

    private fun onPageReady(hasRecommendations: Boolean) {
        // The callback can arrive after the view is gone, and then nothing is touched.
        if (_binding == null) return
        binding.skeletonLayout.root.isVisible = false
        binding.pullToRefresh.isRefreshing = false
        binding.title.text = viewModel.pageRepository.page.channelName
        viewModel.setIsHpReady(true)
        // Posted so the new rows are laid out and attached before the first playable one is
        // chosen; the binding is checked again in case the view has gone meanwhile.
        binding.recyclerView.post { _binding?.let { viewModel.videoManager.play(it.recyclerView) } }
        lobbyAdsManager.loadAds(adapter.currentList, requireContext(), this)
        // Sends a page view that was asked for earlier, such as after a refresh or a reportPv call
        // made before any rows existed.
        if (viewModel.shouldReport) reportPv()
        // Opens a deep link that arrived before the rows did.
        handleDeepLink()
        // A ready recommendations list replaces the adapter's whole list, copied first.
        if (hasRecommendations) viewLifecycleOwner.lifecycleScope.launch {
            (viewModel.getOutbrainItems() as? OutbrainCallbacks.OutbrainReady)?.let { adapter.submitList(it.list.toList()) }
        }
    }

    /**
     * Called from onScrolled, so it can run many times at the bottom; each ready result replaces
     * the list.
     */
    private fun loadOutbrainFooter() {
        viewLifecycleOwner.lifecycleScope.launch {
            (viewModel.getOutbrainFooterItems() as? OutbrainCallbacks.OutbrainReady)?.let { adapter.submitList(it.list.toList()) }
        }
    }

    private fun loadStickyBanner() {
        // Nothing is shown when the sticky banner is switched off or its ad unit is blank.
        if (!MainConfig.params.hpStickyBannerEnable || MainConfig.params.appBannerAdUnit.isBlank()) return
        // A height cached by an earlier view pads the list at once, so the last rows aren't
        // covered by the banner while it loads again.
        viewModel.cachedBannerHeight?.let { binding.recyclerView.updatePadding(bottom = it) }
        viewModel.setState(StickyBannerState.LOADING)
        val adView = AdManagerAdView(requireContext()).apply {
            adUnitId = MainConfig.params.appBannerAdUnit
            setAdSizes(AdSize(320, 50))
            adListener = object : AdListener() {
                override fun onAdLoaded() {
                    viewModel.setState(StickyBannerState.LOADED)
                    // The banner starts in view after it loads; scrolling moves it afterwards.
                    viewModel.setPosition(StickyBannerPosition.UP)
                    // The height is known only after layout, hence the post. It is cached in the
                    // view model so the next view can pad the list before its banner loads.
                    _binding?.adBanner?.post {
                        _binding?.let {
                            viewModel.cachedBannerHeight = it.adBanner.height
                            it.recyclerView.updatePadding(bottom = it.adBanner.height)
                        }
                    }
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    viewModel.setState(StickyBannerState.FAILED)
                }
            }
        }
        // Empties the container so it holds exactly one ad view.
        binding.adViewContainer.removeAllViews()
        binding.adViewContainer.addView(adView)
        adView.loadAd(AdManagerAdRequest.Builder().build())
    }

    /**
     * A loaded ad and a failed one both rebind the ad rows, so they redraw against whatever the
     * ads manager now holds.
     */
    override fun onAdLoaded(adView: AdManagerAdView) = refreshAdRows()

    override fun onAdFailedToLoad() = refreshAdRows()

    private fun refreshAdRows() {
        // Walks the whole list and notifies only AdItem rows: with ads at positions 3 and 9, just
        // those two rebind.
        adapter.currentList.forEachIndexed { index, item -> if (item is AdItem) adapter.notifyItemChanged(index) }
    }

    fun playVideosOnScreen() {
        // Does nothing while there is no view; otherwise plays the first playable row on screen.
        _binding?.let { viewModel.videoManager.play(it.recyclerView) }
    }

    override fun onItemClick(item: BaseItem) {
        // Title rows go to the theme handler with their logo, whose URL decides whether anything
        // opens.
        if (item is ComponentTitleItem) return onComponentThemeClick(item, item.componentLogo)
        val lobbyItem = item as? LobbyItem
        // The LobbyItem's own domoClick is reported unless it is blank; otherwise the itemUrl's
        // one is used.
        viewModel.reportClick(lobbyItem?.domoClick?.ifBlank { null } ?: item.itemUrl.domoClick)
        // For a LobbyItem, its teaser playback data and its own makoCatDFP go along; any other
        // item passes null and the page's makoCatDFP.
        RoutingManager.navigateTo(
            item.itemUrl.url,
            findNavController(),
            requireActivity(),
            item.itemUrl.openIn,
            lobbyItem?.playVideoInTeaser,
            lobbyItem?.makoCatDFP ?: makoCatDFP,
        )
    }

    override fun onUrlClick(url: String, domoClick: String) {
        viewModel.reportClick(domoClick)
        // Plain URLs are routed with the page's makoCatDFP and no teaser playback data.
        RoutingManager.navigateTo(url, findNavController(), requireActivity(), makoCatDFP = makoCatDFP)
    }

    override fun onComponentThemeClick(component: ComponentTitleItem, theme: Theme) {
        // A blank theme URL does nothing; any other is reported with an empty click value and
        // routed.
        if (theme.url.isNotBlank()) onUrlClick(theme.url, "")
    }

    override fun onButtonThemeClick(theme: Theme) {
        // Same rule as component themes: a blank URL is ignored.
        if (theme.url.isNotBlank()) onUrlClick(theme.url, "")
    }

    override fun onShortsAdReport(item: ShortsAdItem, context: Context) {
        viewModel.reportShortAd(item, context)
    }

    override fun onDeepLink(url: String) {
        // Kept in the view model; it is opened now only if rows exist, and otherwise onPageReady
        // opens it once the page is shown.
        viewModel.deepLinkUrl = url
        if (adapter.currentList.isNotEmpty()) handleDeepLink()
    }

    private fun handleDeepLink() {
        val deepLink = viewModel.deepLinkUrl
        // Waits while there is no view, so the link stays stored until one exists.
        if (deepLink.isBlank() || _binding == null) return
        // The link is cleared both here and in DeepLinkManager before navigating, so it opens only
        // once.
        viewModel.deepLinkUrl = ""
        DeepLinkManager.clearUrl()
        RoutingManager.navigateTo(deepLink, findNavController(), requireActivity(), makoCatDFP = makoCatDFP, isDeepLink = true)
    }

    /**
     * Waits for the page: a report asked for before it is ready is sent once it is.
     */
    override fun reportPv() {
        // With no rows yet, the report is only marked as pending.
        if (adapter.currentList.isEmpty()) {
            viewModel.shouldReport = true
            return
        }
        viewModel.shouldReport = false
        // The refreshed flag tells whether this view followed a pull-to-refresh; it is cleared
        // once sent.
        viewModel.reportPv(viewModel.shouldReportRefreshed)
        viewModel.shouldReportRefreshed = false
    }

    /**
     * True until the adapter has committed a list.
     */
    override fun isFirst(): Boolean = adapter.currentList.isEmpty()

    /**
     * The page's own ad data comes with the page, so whether its interstitial is preloaded is asked
     * by address, as the web view does.
     */
    override fun onPreloadUnknown() {
        // Runs in the fragment's scope rather than the view's, so the answer is still handled if
        // the view goes away first.
        lifecycleScope.launch {
            val response = AppUtils.getPreloadByUrl(url)
            // A failed or non-JSON answer counts as true, and so does a missing preload key,
            // through the default of true passed in.
            val preload = ((response as? NetworkResponse.ResponseJSONObject)?.response?.let {
                Utils.getJsonBooleanValue(it, "preload", true)
            } ?: true).toPreload()
            // Only preload changes; the rest of the page's makoCatDFP is kept.
            makoCatDFP = makoCatDFP.copy(preload = preload)
            handleInterstitial()
        }
    }

    override fun onTabReselected(menuItem: MenuItem) {
        // At the start destination a reselect scrolls the list to the top; deeper in the stack,
        // the base class handles it.
        if (findNavController().currentDestination?.id == findNavController().graph.startDestinationId)
            _binding?.recyclerView?.smoothScrollToPosition(0)
        else super.onTabReselected(menuItem)
    }

    override fun onResume() {
        super.onResume()
        mainViewModel.setBottomNavBarState(BottomNavBarState.sticky)
        playVideosOnScreen()
        // If an interstitial has already been shown, the report state is set just as after a
        // dismissed interstitial.
        if (mainViewModel.reportState.value.interstitialAlreadyShown) mainViewModel.updateReportPvState(true, true)
    }

    override fun onPause() {
        super.onPause()
        // Videos stop with the background reason whenever the fragment pauses.
        _binding?.let { viewModel.videoManager.stop(it.recyclerView, ReasonReport.appBackground) }
    }

    override fun onAppForeground() {
        playVideosOnScreen()
    }

    override fun onAppBackground() {
        _binding?.let { viewModel.videoManager.stop(it.recyclerView, ReasonReport.appBackground) }
    }

    override fun onInterstitialReady() {
        super.onInterstitialReady()
        // Shown only while the fragment is added, since requireActivity throws otherwise.
        if (isAdded) InterstitialManager.showInterstitial(requireActivity())
    }

    override fun onInterstitialToShow() {
        super.onInterstitialToShow()
        // While an interstitial is about to show, the report state is (false, false); a dismissal
        // or a failure sets it back to (true, true).
        mainViewModel.updateReportPvState(false, false)
    }

    override fun onInterstitialDismissed() {
        super.onInterstitialDismissed()
        mainViewModel.updateReportPvState(true, true)
    }

    override fun onInterstitialFailed() {
        super.onInterstitialFailed()
        mainViewModel.updateReportPvState(true, true)
    }

    override fun initInterstitial() {}

    override fun onInterstitialLoading() {}

    override fun onInterstitialOnScreen() {}

    override fun onInterstitialError() {}

    override fun onInterstitialDismissedAndDomoPageViewReady() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the binding is dropped; the adapter, the nested maps and the ads manager stay with
        // the fragment for the next view.
        _binding = null
    }
}
