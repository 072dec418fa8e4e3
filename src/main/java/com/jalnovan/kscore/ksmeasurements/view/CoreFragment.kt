package com.jalnovan.kscore.ksmeasurements.view

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.jalnovan.kscore.helpers.OnAppBackgroundListener
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel
import com.jalnovan.kscore.ksplayer.controller.KsApplication

/**
 * Base of the app's screens: routes the system back to [onBackPressed], passes app
 * foreground/background on, and starts the interstitial flow unless the screen unregistered.
 */
abstract class CoreFragment : Fragment(), OnAppBackgroundListener {
    abstract val viewModel: CoreViewModel

    private var registeredToInterstitial = true

    val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = onBackPressed()
    }

    abstract fun initInterstitial()
    abstract fun onInterstitialLoading()
    abstract fun onInterstitialOnScreen()
    abstract fun onInterstitialError()
    abstract fun onInterstitialDismissedAndDomoPageViewReady()

    fun unregisterFromInterstitial() {
        registeredToInterstitial = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        KsApplication.addOnAppBackgroundListener(this)
    }

    override fun onStart() {
        super.onStart()
        if (registeredToInterstitial) initInterstitial()
    }

    override fun onDestroy() {
        super.onDestroy()
        KsApplication.removeOnAppBackgroundListener(this)
    }

    /**
     * Hands the back to the activity's own handling (the tab's back stack, then the tabs).
     */
    open fun onBackPressed() {
        onBackPressedCallback.isEnabled = false
        requireActivity().onBackPressedDispatcher.onBackPressed()
        onBackPressedCallback.isEnabled = true
    }
}
