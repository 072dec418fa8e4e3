/*
 * Shows a list of sections with a search field that swaps that list for search results. Each text
 * edit passes through the TextWatcher into handleSearchTextChanged, which saves the query in the
 * view model. A query of two or more characters schedules a delayed request, and its response goes
 * through handleNetworkResponse to either showSearchResults or showNotFoundView. Those methods,
 * with showInitialView, toggle the skeleton, the not-found text and the two recycler views. A
 * global layout listener hides or shows the header as the keyboard opens or closes, and the
 * interstitial callbacks reload the next interstitial and switch page-view reporting.
 */
package com.evdelio.mako.view.fragments

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ListAdapter
import com.evdelio.mako.ItemAdapter
import com.evdelio.mako.R
import com.evdelio.mako.adapters.SectionAdapter
import com.evdelio.mako.databinding.FragmentSectionBinding
import com.evdelio.mako.managers.InterstitialManager
import com.evdelio.mako.managers.RoutingManager
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.ComponentTitleItem
import com.evdelio.mako.model.LobbyItems.SectionItem
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.AppUtils.hideKeyboard
import com.evdelio.mako.utils.BottomNavBarState
import com.evdelio.mako.utils.Callbacks
import com.evdelio.mako.viewModels.MainConfig
import com.evdelio.mako.viewModels.SectionFragmentVM
import com.google.android.material.textfield.TextInputLayout
import com.keshet.v1.model.MakoCatDFP
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.theme.Theme
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements the item click callback, so both the search adapter and each SectionAdapter created
 * here send clicks back to onItemClick.
 */
class SectionFragment : BaseFragment(), Callbacks.OnItemClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that window makes
     * checkNotNull throw IllegalStateException.
     */
    private var _binding: FragmentSectionBinding? = null
    /**
     * Holds only the most recent search coroutine; it is assigned from the timer's thread when the
     * delayed task fires.
     */
    private var networkJob: Job? = null
    /**
     * A new Timer is created for each fetch; handleOnSearchTextChanged cancels the current one so
     * its pending task does not run.
     */
    private var timer: Timer? = null

    override val viewModel: SectionFragmentVM by viewModels()
    private val binding get() = checkNotNull(_binding)
    val searchResultAdapter: ItemAdapter = ItemAdapter(this)
    /**
     * True only until the first reportPv that gets through getCustomPage; after that, this
     * fragment instance always passes false.
     */
    private var shouldReportRefreshed = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        unregisterFromInterstitial()
        mainViewModel.setBottomNavBarState(BottomNavBarState.sticky)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The query lives in the view model, so a non-blank query that survives view recreation
        // keeps the header hidden.
        if (viewModel.searchQuery.isBlank()) {
            showHeader()
        } else {
            hideHeader()
        }
        // These setups all read binding, so they must run after onCreateView has inflated it.
        setupViewListeners()
        setUpTextChangeListener()
        setUpClickListeners()
        // The listener added here is removed in onStop and on a back press with a blank query.
        setupKeyBoardVisibilityListener()

        // Adjust bottomMargin of root view based on the height of the system navigation bar
        binding.root.layoutParams = (binding.root.layoutParams as ViewGroup.MarginLayoutParams).apply {
            bottomMargin = AppUtils.getSystemNavBarHeight(requireActivity().window)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Keyboard open hides the header and shows the cancel button; this runs on every layout pass
     * while the keyboard stays up.
     */
    private fun handleKeyboardOpened() {
        hideHeader()
        binding.cancelBtn.visibility = View.VISIBLE
    }

    /**
     * showHeader itself keeps the app bar hidden while the query is non-blank, so closing the
     * keyboard mid-search leaves it hidden.
     */
    private fun handleKeyboardClosed() {
        showHeader()
    }

    private fun setupKeyBoardVisibilityListener() {
        binding.root.viewTreeObserver?.addOnGlobalLayoutListener(keyboardListener)
    }

    // Treats the keyboard as open when it covers more than 15% of the root view's height
    val keyboardListener = ViewTreeObserver.OnGlobalLayoutListener {
        val visibleFrame = Rect()
        binding.root.getWindowVisibleDisplayFrame(visibleFrame)
        val screenHeight = binding.root.height
        // Example: root height 2000 and visible bottom 1200 give 800, which is more than 300
        // (15%), so the keyboard counts as open; a visible bottom of 1950 gives 50, which counts
        // as closed.
        val keypadHeight = screenHeight - visibleFrame.bottom
        if (keypadHeight > screenHeight * 0.15) {
            handleKeyboardOpened()
        } else {
            handleKeyboardClosed()
        }
    }

    fun setUpTextChangeListener() {

        // For each edit the watcher calls beforeTextChanged, then onTextChanged, then
        // afterTextChanged. The pending timer is therefore cancelled before afterTextChanged
        // schedules a new request.
        binding.searchLine.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                handleSearchTextChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                handleBeforeSearchTextChanged()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                handleOnSearchTextChanged()
            }
        })
    }

    private fun setupViewListeners() {
        binding.searchLine.setOnFocusChangeListener { _, hasFocus ->
            handleSearchFocusChange(hasFocus)
        }

        // Returns true for every editor action, consuming all of them; only the search action
        // clears focus and hides the keyboard.
        binding.searchInput.editText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                clearSearchFocus()
                hideKeyboard()
            }
            true
        }
    }

    fun setUpClickListeners() {
        binding.searchLine.setOnClickListener {
            toggleSearchFocus()
        }

        binding.cancelBtn.setOnClickListener {
            binding.cancelBtn.visibility = View.GONE
            cancelSearch()
        }

        // Clearing the text fires the TextWatcher with an empty string, which runs
        // resetSearchCall.
        binding.searchInput.setEndIconOnClickListener {
            clearSearchInput()
        }
    }

    /**
     * Puts the end icon in clear-text mode and shows it; this runs on each click on the search
     * line and on each focus change.
     */
    private fun toggleSearchFocus() {
        binding.searchInput.endIconMode = TextInputLayout.END_ICON_CLEAR_TEXT
        binding.searchInput.isEndIconVisible = true
    }

    private fun handleSearchFocusChange(hasFocus: Boolean) {
        binding.cancelBtn.visibility = if (hasFocus) View.VISIBLE else View.GONE
        toggleSearchFocus()
    }

    /**
     * Focus is cleared first, then the keyboard is hidden. Emptying the text last fires the
     * watcher, which resets to the section list.
     */
    private fun cancelSearch() {
        binding.searchInput.editText?.clearFocus()
        hideKeyboard()
        clearSearchInput()
    }

    private fun clearSearchInput() {
        binding.searchInput.editText?.setText("")
        // Set directly as well, so the query is empty even when editText is null and the watcher
        // never fires.
        viewModel.searchQuery = ""
    }

    private fun clearSearchFocus() {
        binding.searchInput.editText?.clearFocus()
    }

    /**
     * Used when the query has fewer than two characters: it cancels any running search job and
     * shows the section list again.
     */
    private fun resetSearchCall() {
        clearNotFound()
        stopNetworkCall()
        showInitialView()
    }

    fun fetchSearchData(searchText: String) {
        clearNotFound()
        // The skeleton appears at once, one second before the request actually starts.
        addSkeleton()
        stopNetworkCall()
        // The placeholder is replaced with the text exactly as typed; for example, "ab" puts ab
        // where %QUERY% stood.
        val url = MainConfig.sources.search.replace("%QUERY%", searchText)
        timer = Timer()
        // The answer is shown only while this view lasts.
        val viewScope = viewLifecycleOwner.lifecycleScope
        // Debounce: the search request starts one second after the last change
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask.run executes on the Timer's background thread. lifecycleScope launches
                // on the main dispatcher, so handleNetworkResponse updates views on the main
                // thread.
                networkJob = viewScope.launch {
                    val response = viewModel.getPageWithResponse(url)
                    handleNetworkResponse(response)
                }
            }
        }, 1000)
    }

    fun stopNetworkCall() {
        networkJob?.cancel()
        networkJob = null
    }

    /**
     * Example: "a" has length 1, so it resets to the section list; "ab" has length 2, so it
     * fetches.
     */
    private fun handleSearchTextChanged(searchText: String) {
        viewModel.searchQuery = searchText
        if (searchText.length > 1) {
            fetchSearchData(viewModel.searchQuery)
        } else {
            resetSearchCall()
        }
    }

    private fun handleBeforeSearchTextChanged() {
        binding.searchInput.isEndIconVisible = true
        binding.searchInput.endIconMode = TextInputLayout.END_ICON_CLEAR_TEXT
    }

    /**
     * Runs before afterTextChanged for the same edit, so the previous timer is cancelled before
     * fetchSearchData replaces it.
     */
    private fun handleOnSearchTextChanged() {
        clearNotFound()
        timer?.cancel()
    }

    private suspend fun fetchDataAndSubmitList(url: String, sectionAdapter: SectionAdapter) {
        val items = viewModel.getSections(url)
        sectionAdapter.submitList(items)
    }

    private fun setupRecyclerView() {
        binding.searchRecyclerView.adapter = searchResultAdapter
    }

    internal fun handleNetworkResponse(response: NetworkResponse) {
        when (response) {
            is NetworkResponse.ResponseJSONObject -> handleResponseJSONObject(response)
            is NetworkResponse.ResponseError -> {
                showNotFoundView()
            }
        }
    }

    private fun handleResponseJSONObject(response: NetworkResponse.ResponseJSONObject) {
        val items = viewModel.parseItems(response.response)
        handleParsedItems(items)
    }

    /**
     * An empty parsed list is treated like an error response: the not-found view is shown.
     */
    private fun handleParsedItems(items: List<BaseItem>) {
        if (items.isNotEmpty()) {
            showSearchResults(items)
        } else {
            showNotFoundView()
        }
    }

    /**
     * Hides the skeleton and the not-found text, swaps which list is visible, then submits the
     * items. The same searchResultAdapter is attached again on every call, and
     * viewModel.resetLiveData runs last.
     */
    private fun showSearchResults(items: List<BaseItem>) {
        removeSkeleton()
        clearNotFound()
        binding.sectionRecyclerView.visibility = View.GONE
        binding.searchRecyclerView.visibility = View.VISIBLE
        searchResultAdapter.submitList(items)
        setupRecyclerView()
        viewModel.resetLiveData()
    }

    private fun showNotFoundView() {
        removeSkeleton()
        // If the query was cleared before the response arrived, the section list is shown instead
        // of a message.
        if (viewModel.searchQuery != "") {
            // The message includes the current query between quote marks.
            binding.notFound.text = "לא נמצאו תוצאות עבור ״ ${viewModel.searchQuery}״"
            binding.notFound.visibility = View.VISIBLE
            binding.sectionRecyclerView.visibility = View.GONE
        } else {
            clearNotFound()
            binding.sectionRecyclerView.visibility = View.VISIBLE
        }
        binding.searchRecyclerView.visibility = View.GONE
    }

    private fun showInitialView() {
        clearNotFound()
        binding.sectionRecyclerView.visibility = View.VISIBLE
        binding.searchRecyclerView.visibility = View.GONE
        removeSkeleton()
    }

    /**
     * Items other than SectionItem get the current query added to their click JSON. For example,
     * {"a":1} with query "ab" becomes {"a":1,"search_query":"ab"}. Section items report their
     * click string unchanged. Navigation then uses the item's url and openIn.
     */
    override fun onItemClick(item: BaseItem) {
        super.onItemClick(item)
        val itemUrl = item.itemUrl
        var domoClick = itemUrl.domoClick
        if (item !is SectionItem) {
            val jsonRes = Utils.toJSONObject(domoClick)
            jsonRes.put("search_query", viewModel.searchQuery)
            domoClick = jsonRes.toString()
        }
        viewModel.reportClick(domoClick)

        val link = itemUrl.url
        RoutingManager.navigateTo(
            link,
            findNavController(),
            requireActivity(),
            item.itemUrl.openIn,
            null,
        )
    }

    private fun addSkeleton() {
        binding.skeletonLayout.root.isVisible = true
    }

    private fun removeSkeleton() {
        // Stops any running animation on the skeleton root before hiding it.
        binding.skeletonLayout.root.clearAnimation()
        binding.skeletonLayout.root.isVisible = false
    }

    override fun onTabReselected(menuItem: MenuItem) {
        setTabToDefault()
    }

    /**
     * Also runs on tab reselect: it restores the section list, clears search state and focus, and
     * scrolls the sections to the top. clearSearchInput fires the watcher, which also resets.
     */
    fun setTabToDefault() {
        if (!binding.sectionRecyclerView.isVisible) {
            binding.searchRecyclerView.visibility = View.GONE
            binding.sectionRecyclerView.visibility = View.VISIBLE
        }
        clearNotFound()
        binding.searchInput.editText?.clearFocus()
        hideKeyboard()
        clearSearchInput()
        binding.cancelBtn.visibility = View.GONE
        binding.sectionRecyclerView.smoothScrollToPosition(0)
    }

    fun clearNotFound() {
        binding.notFound.visibility = View.GONE
        binding.notFound.text = ""
    }

    override fun onInterstitialToShow() {
        super.onInterstitialToShow()
        // Reporting is switched with (false, false) while an interstitial is about to show; the
        // dismissed and failed paths switch it back with (true, true).
        mainViewModel.updateReportPvState(false, false)
    }

    override fun onInterstitialReady() {
        super.onInterstitialReady()
        Log.d("InterstitialManager", "onInterstitialReady: ")
        InterstitialManager.showInterstitial(requireActivity())
    }

    override fun onAppBackground() {
    }

    override fun onAppForeground() {
    }

    override fun onInterstitialError() {
    }

    override fun initInterstitial() {
    }

    override fun onInterstitialLoading() {
    }

    override fun onInterstitialOnScreen() {
    }

    override fun onInterstitialDismissedAndDomoPageViewReady() {
    }

    override fun onInterstitialDismissed() {
        // Copies the ad settings with the page's channelVcmId, stores the copy on the page, then
        // loads the next interstitial with no listener.
        viewModel.searchPageRepository.page.makoCatDFP = viewModel.searchPageRepository.page.makoCatDFP.copy(
            channelVcmId = viewModel.searchPageRepository.page.channelVcmId,
        )
        InterstitialManager.loadInterstitial(viewModel.searchPageRepository.page.makoCatDFP, context = requireContext(), listener = null)
        mainViewModel.updateReportPvState(true, true)
    }

    override fun onInterstitialFailed() {
        // Takes the same steps as onInterstitialDismissed, so a failed interstitial also queues
        // another load and turns reporting back on.
        viewModel.searchPageRepository.page.makoCatDFP = viewModel.searchPageRepository.page.makoCatDFP.copy(
            channelVcmId = viewModel.searchPageRepository.page.channelVcmId,
        )
        InterstitialManager.loadInterstitial(viewModel.searchPageRepository.page.makoCatDFP, context = requireContext(), listener = null)
        mainViewModel.updateReportPvState(true, true)
    }

    override fun onResume() {
        super.onResume()
        mainViewModel.setBottomNavBarState(BottomNavBarState.sticky)
        // The sections are fetched again and submitted to this fresh adapter on every resume.
        val sectionAdapter = SectionAdapter(this)
        // The sections load is not networkJob, so stopNetworkCall during a search leaves it
        // running. A new SectionAdapter is created on every resume.
        lifecycleScope.launch {
            fetchDataAndSubmitList(MainConfig.sources.sectionsData, sectionAdapter)
        }
        binding.sectionRecyclerView.adapter = sectionAdapter
        // If an interstitial was already shown, reporting is turned on at once instead of waiting
        // for a dismiss callback.
        if (mainViewModel.reportState.value.interstitialAlreadyShown) {
            mainViewModel.updateReportPvState(true, true)
        }
    }

    override fun isFirst(): Boolean {
        // True when the section list has no adapter, an adapter that is not a ListAdapter, or an
        // empty list, for example before the sections load finishes.
        return (binding.sectionRecyclerView.adapter as? ListAdapter<*, *>)?.currentList.isNullOrEmpty()
    }

    override fun reportPv() {
        // Any exception is caught and dropped. If getCustomPage throws, shouldReportRefreshed
        // stays true for the next attempt.
        try {
            if (viewModel.isAppDataReady) {
                val title = getString(R.string.madorim_pv)
                viewModel.getCustomPage(title, shouldReportRefreshed)
                shouldReportRefreshed = false
            }
        } catch (ex: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, every binding access throws, so view listeners must not fire once the view
        // is gone.
        _binding = null
    }

    override fun onStop() {
        super.onStop()
        // Stops keyboard detection while the fragment is not visible.
        binding.root.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardListener)
    }

    /**
     * Called from onViewCreated and each time the keyboard closes.
     */
    fun showHeader() {
        // Adjust the header to the status bar using the configured header background
        AppUtils.adjustHeaderWithStatusBar(
            binding.appBar,
            activity,
            MainConfig.appHeader.mobileBackground,
        )

        // Show the header only when there is no active search query
        if (viewModel.searchQuery.isBlank()) {
            binding.appBar.isVisible = true
        }
        // Color.parseColor throws IllegalArgumentException on unparseable strings, so the
        // background is set only after isValidColor passes.
        if (AppUtils.isValidColor(MainConfig.appHeader.mobileBackground)) {
            binding.appBar.setBackgroundColor(Color.parseColor(MainConfig.appHeader.mobileBackground))
        }
        binding.title.text = requireContext().resources.getString(R.string.sections)
        binding.title.isVisible = true
    }

    fun hideHeader() {
        binding.appBar.isVisible = false
    }

    /**
     * With an active query, back only cancels the search and stays here. Otherwise it removes the
     * keyboard listener and lets the base class handle the back press.
     */
    override fun onBackPressed() {
        if (!viewModel.searchQuery.isBlank()) {
            cancelSearch()
        } else {
            binding.root.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardListener)
            super.onBackPressed()
        }
    }

    /**
     * This and the following overrides only delegate to the base class.
     */
    override fun onComponentThemeClick(item: ComponentTitleItem, theme: Theme) {
        super.onComponentThemeClick(item, theme)
    }

    override fun onButtonThemeClick(theme: Theme) {
        super.onButtonThemeClick(theme)
    }

    override fun onUrlClick(url: String, domoClick: String) {
        super.onUrlClick(url, domoClick)
    }

    override fun onLoadMoreClick(position: Int) {
        super.onLoadMoreClick(position)
    }
}
