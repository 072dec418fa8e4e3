/*
 * This test drives InterstitialManager through preload, show, reuse and failure, recording every
 * callback of screen in events. The order of calls is the point. A preload runs with no callback,
 * registering afterwards reports the ad ready, showing uses it up, registering again finds none,
 * and a blank ad unit fails.
 */
package com.evdelio.mako.managers

import android.app.Activity
import android.os.Looper
import com.evdelio.mako.model.Params
import com.evdelio.mako.utils.Callbacks
import com.evdelio.mako.viewModels.MainConfig
import com.keshet.v1.model.MakoCatDFP
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InterstitialManagerTest {
    private val events = mutableListOf<String>()
    private val screen = object : Callbacks.InterstitialCallbacks {
        override fun onInterstitialReady() { events += "ready" }
        override fun onInterstitialToShow() { events += "toShow" }
        override fun onInterstitialFailed() { events += "failed" }
        override fun onInterstitialDismissed() { events += "dismissed" }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aPreloadedAdIsReadyForTheNextScreenAndShowsOnceAndAFailedLoadIsReported() {
        // Gives MainConfig a fresh Params before any manager call.
        MainConfig.params = Params()
        val context = RuntimeEnvironment.getApplication()
        // Preloads for the "/preload" unit with no callback, so nothing is recorded yet.
        InterstitialManager.loadInterstitial(MakoCatDFP(iu = "/preload"), false, context, null)
        idle()
        // Registering after the preload hears "ready" for the loaded ad.
        InterstitialManager.registerCallback(screen)
        InterstitialManager.showInterstitial(Robolectric.buildActivity(Activity::class.java).setup().get())
        // Showing records "toShow" and then "dismissed".
        idle()
        // The ad was used up, so the next screen that relies on a preload hears there is none.
        InterstitialManager.registerCallback(screen)
        // A blank ad unit with nothing configured fails to load.
        InterstitialManager.loadInterstitial(MakoCatDFP(), true, context, screen)
        idle()

        // Ready, then show and dismiss, then one failure for the used-up preload and one for the
        // blank unit.
        assertEquals(listOf("ready", "toShow", "dismissed", "failed", "failed"), events)
    }
}
