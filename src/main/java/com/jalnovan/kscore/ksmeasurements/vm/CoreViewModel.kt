/*
 * A base view model for screens that send measurements. It holds the current page view in a state
 * flow, filled from a loaded page or from a tag's configured page view. It sends page views and
 * other events through KsCoreManager and clicks through ClickReportRepository. reportPv sends
 * nothing while no page view is held, so getPageWithResponse or getCustomPage has to fill one
 * first.
 */
package com.jalnovan.kscore.ksmeasurements.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalnovan.kscore.KsCoreManager
import com.jalnovan.kscore.helpers.NetworkManager
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.helpers.EventType
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.ksmeasurements.helpers.repositories.ClickReportRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

open class CoreViewModel : ViewModel() {
    private val clickReportRepository = ClickReportRepository()

    private val _pageState = MutableStateFlow(PageState())
    val pageState: StateFlow<PageState> = _pageState.asStateFlow()

    /**
     * An empty object counts as no page view, so this reads null.
     */
    val domoPageView: JSONObject? get() = _pageState.value.domoPageView.takeIf { Utils.isNotEmpty(it) }

    /**
     * Read from KsCoreManager on each access; nothing is kept.
     */
    @get:JvmName("getIsAppDataReady")
    val isAppDataReady: Boolean get() = KsCoreManager.isReady()

    fun updateDomoPageView(domoPageView: JSONObject) {
        _pageState.value = PageState(domoPageView)
    }

    fun resetLiveData() {
        _pageState.value = PageState()
    }

    /**
     * Loads a page; a JSON page's "domoPageView" object becomes this page's page view.
     */
    suspend fun getPageWithResponse(url: String): NetworkResponse {
        val response = NetworkManager.get(url)
        if (response is NetworkResponse.ResponseJSONObject) {
            // Only a non-empty domoPageView replaces the held one; a page without it leaves the
            // previous page view in place.
            Utils.getJsonObject(response.response, "domoPageView").takeIf { Utils.isNotEmpty(it) }?.let { updateDomoPageView(it) }
        }
        return response
    }

    fun reportPv(reportRefreshed: Boolean) {
        val pageView = domoPageView ?: return
        // Parsed again from its text, so adding "refreshed" leaves the held object unchanged; e.g.
        // {"item_id":"x"} is sent as {"item_id":"x","refreshed":true}.
        val data = JSONObject(pageView.toString()).put(Name.refreshed.name, reportRefreshed)
        // Sent on the IO dispatcher within viewModelScope, so clearing the view model cancels a
        // send that has not yet run.
        viewModelScope.launch(Dispatchers.IO) { KsCoreManager.reportJson(EventType.page_view, data) }
    }

    /**
     * Page view of a native screen: its configured page view by tag becomes this page's.
     */
    fun getCustomPage(pageTag: String, reportRefreshed: Boolean) {
        updateDomoPageView(KsCoreManager.getFabricatedPageViewById(pageTag))
        reportPv(reportRefreshed)
    }

    fun genericReport(eventType: EventType, data: JSONObject) {
        viewModelScope.launch(Dispatchers.IO) { KsCoreManager.reportJson(eventType, data) }
    }

    fun reportClick(domoClick: String) {
        // Malformed click text becomes an empty object, and an empty page view is sent when none
        // is held.
        clickReportRepository.reportClick(Utils.toJSONObject(domoClick), domoPageView ?: JSONObject())
    }

    /**
     * additionalData, when given, is the page view of the page the click leaves.
     */
    fun reportFabricatedClick(pageTag: String, buttonTag: String, additionalData: Map<Name, Any> = emptyMap()) {
        // Without additionalData the held page view is passed, which may be null; otherwise each
        // Name's text becomes a key of a new object.
        val pageView = if (additionalData.isEmpty()) domoPageView
        else JSONObject().apply { additionalData.forEach { (name, value) -> put(name.name, value) } }
        clickReportRepository.reportFabricatedClick(pageTag, buttonTag, pageView)
    }
}
