/*
 * Builds the feed screen on top of a shared base feed fragment and connects it to the
 * activity-wide view model for mute state and bottom-bar styling. onCreate routes ad clicks and
 * listens for deep links while the screen is resumed. onViewCreated adjusts insets, the logo
 * margin and the back button, and scrolls the list when the view model asks. onStart applies mute
 * changes to the playing item. Playback and paging are held back while a deep-link URL is pending.
 */
package com.evdelio.mako.view.fragments

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.evdelio.mako.R
import com.evdelio.mako.activities.MyApplication
import com.evdelio.mako.managers.RoutingManager
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.BottomNavBarState
import com.evdelio.mako.utils.Callbacks
import com.evdelio.mako.viewModels.FeedFragmentVM
import com.evdelio.mako.viewModels.MainActivityVM
import com.jalnovan.kscore.feed.view.BaseFeedFragment
import com.jalnovan.kscore.helpers.DeepLinkManager
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModelFactory
import com.jalnovan.kscore.ksplayer.helpers.OpenInType
import kotlinx.coroutines.launch

class FeedFragment : BaseFeedFragment(), Callbacks.OnTabReselectedListener {
    val mainViewModel: MainActivityVM by activityViewModels()
    /**
     * Created lazily on first access, so the activity must already be attached; the factory
     * receives the activity's mute state and the application's feed repository.
     */
    override val viewModel: FeedFragmentVM by viewModels {
        CoreViewModelFactory<FeedFragmentVM>(
            mainViewModel.isMute,
            (requireActivity().application as MyApplication).feedLocalRepo
        )
    }
    /**
     * While a deep link is pending, the current item does not autoplay, even if the base class
     * would allow it.
     */
    override val shouldPlayCurrent: Boolean
        get() = super.shouldPlayCurrent && DeepLinkManager.isUrlEmpty()
    override val shouldGetPage: Boolean
        get() = super.shouldGetPage && DeepLinkManager.isUrlEmpty()
    /**
     * Defaults to false when there are no arguments or the key is absent.
     */
    private val shouldDisplayBackButton: Boolean
        get() = arguments?.getBoolean(requireContext().getString(R.string.shouldDisplayBackButton))
            ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Owned by the fragment, not its view, so navigation on ad clicks survives view
        // recreation.
        viewModel.adsFeedClicked.observe(this) {
            RoutingManager.navigateTo(
                it.toString(),
                findNavController(),
                requireActivity()
            )
        }
        // Sticky applies from creation; onResume then switches the bar to dark.
        mainViewModel.setBottomNavBarState(BottomNavBarState.sticky)

        lifecycleScope.launch {
            // Collection stops whenever the fragment drops below RESUMED and restarts on resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Only deep links routed to the feed screen are handled here
                DeepLinkManager.url.collect {
                    // Blank URLs are skipped, and so is a URL with no routing, because its screen
                    // compares unequal to FEED.
                    if (it.isNotBlank() && RoutingManager.findRoutingAndIuByUrl(it).routing?.screen == OpenInType.FEED) {
                        handleDeepLink(it)
                    }
                }
            }
        }

    }

    /** One observer, so a view started again does not add another. */
    private val muteObserver = Observer<Boolean?> {
        // Null values are ignored, and nothing happens when there is no current view holder.
        it?.also { isMute -> currentVH?.handleVolume(isMute) }
    }

    override fun onStart() {
        super.onStart()
        // Tying the observer to the view lifecycle removes it when the view is destroyed.
        mainViewModel.isMute.observe(viewLifecycleOwner, muteObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // The bottom margin matches the system-bar inset; returning CONSUMED stops
                // children from receiving the insets.
                bottomMargin = insets.bottom
            }
            WindowInsetsCompat.CONSUMED
        }

        binding.logo.isInvisible = true
        // On API 35 and above, the logo is pushed below the status bar by its measured height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            binding.logo.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = AppUtils.getStatusBarHeight(binding.root)
            }
        }
        binding.back.isVisible = shouldDisplayBackButton

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.scrollNextEvent.collect {
                    // The auto swipe is reported on the outgoing holder before the scroll changes
                    // which item is current.
                    currentVH?.reportAutoSwipe()
                    binding.feedRecyclerView.smoothScrollToPosition(it)
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        mainViewModel.setBottomNavBarState(BottomNavBarState.dark)
    }

    override fun onTabReselected(menuItem: MenuItem) {
        when (menuItem.itemId) {
            // Reselecting the feed tab does nothing; any other tab triggers the back callback if
            // one exists.
            R.id.feedFragmentContainer -> {}
            else -> onBackPressedCallback?.handleOnBackPressed()
        }
    }

}
