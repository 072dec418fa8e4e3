/*
 * Shows a contact screen whose button opens the URL from the whatsapp_url string resource in a
 * Chrome custom tab. The fragment also takes part in the base fragment's interstitial and
 * page-view reporting flow. The binding exists only between onCreateView and onDestroyView, and
 * onViewCreated styles the header from MainConfig. Interstitial callbacks switch the main view
 * model's report state off while an ad is about to show and back on after it closes or fails.
 * reportPv sends the contact page view once app data is ready.
 */
package com.evdelio.mako.view.fragments

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.evdelio.mako.R
import com.evdelio.mako.databinding.WhatsappFragmentBinding
import com.evdelio.mako.managers.InterstitialManager
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.BottomNavBarState
import com.evdelio.mako.viewModels.MainConfig
import com.evdelio.mako.viewModels.WhatsappFragmentVM

class WhatsappFragment : BaseFragment() {
    private var _binding: WhatsappFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override val viewModel: WhatsappFragmentVM by viewModels()
    /**
     * The first page view actually sent passes true, and every later one from this instance passes
     * false.
     */
    private var shouldReportRefreshed = true

    /**
     * Returned by isFirst, so it reads true only until the fragment's first onPause.
     */
    var thisIsFirst = true

    override fun initInterstitial() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        unregisterFromInterstitial()
        mainViewModel.setBottomNavBarState(BottomNavBarState.sticky)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = WhatsappFragmentBinding.inflate(inflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHeader()

        // Requires the root's layout params to already be MarginLayoutParams; the bottom margin
        // keeps content above the system navigation bar.
        binding.root.layoutParams = (binding.root.layoutParams as ViewGroup.MarginLayoutParams).apply {
            bottomMargin = AppUtils.getSystemNavBarHeight(requireActivity().window)
        }
        binding.btn.setOnClickListener {
            // If the fragment is detached, activity is null and the click does nothing.
            activity?.getString(R.string.whatsapp_url)?.let { url ->
                AppUtils.openUrlInChromeTab(view.context, url)
            }
        }
    }

    override fun onAppForeground() {}

    override fun onAppBackground() {}

    override fun onPause() {
        super.onPause()
        thisIsFirst = false
    }

    fun setHeader() {
        // The colour is parsed only after it passes the validity check, so an invalid config value
        // leaves the layout's own background.
        if (AppUtils.isValidColor(MainConfig.appHeader.mobileBackground)) {
            binding.appBar.setBackgroundColor(Color.parseColor(MainConfig.appHeader.mobileBackground))
            AppUtils.adjustHeaderWithStatusBar(binding.appBar, activity, MainConfig.appHeader.mobileBackground)
        }

        binding.headerTitle.text = getString(R.string.tell_us)
    }

    override fun onInterstitialLoading() {}

    override fun onInterstitialOnScreen() {}

    override fun onInterstitialReady() {
        Log.d("InterstitialManager", "onInterstitialReady: ")
        InterstitialManager.showInterstitial(requireActivity())
    }

    override fun onInterstitialToShow() {
        // Reporting is paused while the ad shows; dismissal or failure resumes it with (true,
        // true).
        mainViewModel.updateReportPvState(false, false)
    }

    override fun onInterstitialDismissed() {
        isAdded
        mainViewModel.updateReportPvState(true, true)
    }

    override fun onInterstitialDismissedAndDomoPageViewReady() {}

    override fun onInterstitialError() {}

    override fun onInterstitialFailed() {
        isAdded
        mainViewModel.updateReportPvState(true, true)
    }

    override fun onResume() {
        super.onResume()

        mainViewModel.setBottomNavBarState(BottomNavBarState.sticky)
        // Returning after an interstitial was already shown turns reporting back on.
        if (mainViewModel.reportState.value.interstitialAlreadyShown) {
            mainViewModel.updateReportPvState(true, true)
        }
    }

    override fun reportPv() {
        try {
            // Until app data is ready nothing is sent and the flag stays true, so the refreshed
            // mark goes with the first report actually made.
            if (viewModel.isAppDataReady) {
                viewModel.getCustomPage(
                    getString(R.string.contact_pv),
                    reportRefreshed = shouldReportRefreshed
                )
                shouldReportRefreshed = false
            }
        } catch (e: Exception) {
            // page-view reporting failures are ignored
        }
    }

    override fun isFirst(): Boolean {
        return thisIsFirst
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
