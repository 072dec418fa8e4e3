/*
 * Holds a web view screen's page state so it survives configuration changes. The address, title,
 * share fields and page-view report flags are plain vars that only the screen reads and writes.
 * Two flags live in StateFlows, and canShowContent combines them for the screen to observe.
 */
package com.evdelio.mako.viewModels

import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import org.json.JSONObject

class WebViewFragmentVM : CoreViewModel() {
    var url = ""
    var pageTitle = ""
    var numOfComments = 0
    var deepLinkUrl = ""
    var domoPageViewLocal = JSONObject()
    var shouldReportPv = true
    var shouldReportRefreshed = true
    var shareUrl = ""
    var shareCanonical = ""
    var shareTitle = ""
    var vcmID = ""

    /**
     * Both flags start false, so canShowContent emits false until each setter has been called with
     * true.
     */
    private val _enoughProgress = MutableStateFlow(false)
    val enoughProgress: StateFlow<Boolean> = _enoughProgress.asStateFlow()

    private val _finishInterstitial = MutableStateFlow(false)

    /**
     * The page shows once it has committed and the interstitial has finished, failed or been
     * skipped.
     */
    val canShowContent = combine(_enoughProgress, _finishInterstitial) { progress, finished -> progress && finished }

    /**
     * Setting the same value again does not re-emit, because a StateFlow only emits on change.
     */
    fun setEnoughProgress(enough: Boolean) {
        _enoughProgress.value = enough
    }

    fun setFinishInterstitial(finished: Boolean) {
        _finishInterstitial.value = finished
    }
}
