/*
 * Decides on each start whether the current navigation destination should show an interstitial ad,
 * and times page-view reporting around that decision. onStart maps the destination id to a config
 * flag and, for some destinations, a preload descriptor. It then tells the shared activity view
 * model which report type applies, and either hands off to InterstitialManager or goes straight to
 * the dismissal path. While the view is resumed, it collects the view model's report state and
 * calls the subclass's reportPv when the conditions for that type are met.
 */
package com.evdelio.mako.view.fragments

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.evdelio.mako.R
import com.evdelio.mako.managers.InterstitialManager
import com.evdelio.mako.utils.BottomNavBarState
import com.evdelio.mako.utils.Callbacks
import com.evdelio.mako.utils.Preload
import com.evdelio.mako.utils.ReportType
import com.evdelio.mako.viewModels.MainActivityVM
import com.evdelio.mako.viewModels.MainConfig
import com.keshet.v1.model.MakoCatDFP
import com.jalnovan.kscore.ksmeasurements.view.CoreFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class BaseFragment : CoreFragment(), Callbacks.InterstitialCallbacks, Callbacks.OnTabReselectedListener {
    /**
     * Resolved once, on first access in onStart; with no current destination it is 0, which falls
     * to the else branch below and enables interstitials.
     */
    val myId by lazy { findNavController().currentDestination?.id ?: 0 }
    var makoCatDFP: MakoCatDFP = MakoCatDFP()
    protected var interstitialIsEnabledFromConfig = false
    val mainViewModel: MainActivityVM by activityViewModels()



    override fun onResume() {
        super.onResume()
        mainViewModel.backPressed = false
        mainViewModel.setBottomNavBarState(BottomNavBarState.light)
    }

    override fun onTabReselected(menuItem: MenuItem) {
        Log.d("scrollToTop", "scrollToTop: ")
        // Pops back to the graph's start destination without removing it, so reselecting a tab
        // returns to that tab's root screen.
        findNavController().popBackStack(
           findNavController().graph.startDestinationId, false
        )
    }

    override fun onInterstitialToShow() {
        super.onInterstitialToShow()
    }

    override fun onInterstitialReady() {
        super.onInterstitialReady()
    }

    override fun onInterstitialDismissed() {
        super.onInterstitialDismissed()
        val secondPreload = MakoCatDFP()
        // The ad unit is the default unit with the second-preload suffix appended; the load passes
        // a null callback, so this fragment receives no events for it.
        secondPreload.iu = MainConfig.params.defaultIU + MainConfig.params.secondPreloadUI
        InterstitialManager.loadInterstitial(
            secondPreload,
            false, requireContext(),
            null
        )
    }

    override fun onInterstitialFailed() {
        super.onInterstitialFailed()

    }


    /**
     * Subclasses can override isFirst to turn interstitials off regardless of config.
     */
    open fun shouldShowInterstitial(): Boolean = isFirst() && interstitialIsEnabledFromConfig

    open fun isFirst(): Boolean = true
    open fun onDeepLink(url: String) {

    }

    private fun setupInterstitialState() {
        Log.d("myId", "myId = ${context?.resources?.getResourceEntryName(myId)} ")

        // Sections, WhatsApp and settings mark makoCatDFP as already preloaded, so
        // handleInterstitial only registers for callbacks; the homepage keeps the existing
        // makoCatDFP.
        interstitialIsEnabledFromConfig = when (myId) {
            R.id.homepageFragment -> {
              MainConfig.params.interstitialOptions.lobbyEnable
            }

            R.id.sectionFragmentContainer -> {
                makoCatDFP = MakoCatDFP("", "", Preload.TRUE, "")
                MainConfig.params.interstitialOptions.sectionsEnable
            }

            R.id.whatsappFragment -> {
                makoCatDFP = MakoCatDFP("", "", Preload.TRUE, "")
                MainConfig.params.interstitialOptions.whatsappReportEnable
            }

            R.id.settingsFragment -> {
                makoCatDFP = MakoCatDFP("", "", Preload.TRUE, "")
                MainConfig.params.interstitialOptions.settingsEnable
            }

            else -> true
        }

        // The report type must be published before handleInterstitial runs, so the collector knows
        // whether to wait for the ad to be shown.
        val reportType = if (shouldShowInterstitial()) {
            ReportType.AFTER_INTERSTITIAL
        } else {
            ReportType.NO_INTERSTITIAL
        }

        mainViewModel.updateReportPvType(reportType)


        if (shouldShowInterstitial()) {
            handleInterstitial()
        } else if (isFirst()) {
            // With no interstitial to show, the dismissal handler is called directly so the
            // follow-up preload still starts.
            onInterstitialDismissed()
        }
    }

    fun handleInterstitial() {
        when (makoCatDFP.preload) {
            Preload.TRUE -> {
                InterstitialManager.registerCallback(this)
            }

            Preload.FALSE -> {
                // The manager's stack is cleared before a fresh load; the load is skipped if the
                // fragment has no context.
                InterstitialManager.clearStack()
                context?.let {
                    InterstitialManager.loadInterstitial(
                        makoCatDFP,
                        true, it,
                        this
                    )
                }
            }

            Preload.UNKNOWN -> onPreloadUnknown()
        }
    }

    open fun onPreloadUnknown() {}

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from the background re-evaluates the config and report
        // type.
        setupInterstitialState()
    }

    abstract fun reportPv()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Collects only while RESUMED; collectLatest cancels an unfinished handler when a
                // newer state arrives.
                mainViewModel.reportState.collectLatest { reportState ->

                    when (reportState.reportType) {
                        ReportType.AFTER_INTERSTITIAL -> {
                            if (reportState.interstitialAlreadyShown && reportState.readyToReport) {
                                reportPv()
                                // Reports only after the interstitial was shown and reporting is
                                // ready, then pushes an update to the shared state.
                                mainViewModel.updateReportPvState(false, true)
                            }
                        }

                        ReportType.NO_INTERSTITIAL -> {
                            // Does not update the state, so every emission with readyToReport set
                            // reports again.
                            if (reportState.readyToReport) {
                                reportPv()
                            }
                        }

                    }

                }
            }
        }
    }
}
