/*
 * Holds the lobby screen's UI state and hands page building and Outbrain fetching to a
 * PageRepository. Home-page readiness is LiveData, while the sticky banner and the promo banner
 * are StateFlows. The promo flag is derived from readiness, so checkPromoConditions only sees
 * readiness once the value posted by setIsHpReady has been applied on the main thread.
 * reportShortAd captures a shorts ad's fields and then builds an ads report on a background
 * dispatcher. It fills page context from pageState and defaults any schema entry still unset, then
 * sends the report on the IO dispatcher.
 */
package com.evdelio.mako.viewModels

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evdelio.mako.managers.LobbyVideoManager
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.PageRepository
import com.evdelio.mako.model.LobbyItems.ShortsAdItem
import com.evdelio.mako.utils.OutbrainCallbacks
import com.evdelio.mako.utils.PromoState
import com.evdelio.mako.utils.StickyBanner
import com.evdelio.mako.utils.StickyBannerPosition
import com.evdelio.mako.utils.StickyBannerState
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import com.jalnovan.kscore.KsCoreManager
import com.jalnovan.kscore.R
import com.jalnovan.kscore.config.KsCoreConfig
import com.jalnovan.kscore.helpers.Utils.getJsonStringValue
import com.jalnovan.kscore.helpers.Utils.toAdTypeOrNull
import com.jalnovan.kscore.ksmeasurements.helpers.CustomReportValue
import com.jalnovan.kscore.ksmeasurements.helpers.EventType
import com.jalnovan.kscore.ksmeasurements.helpers.Name
import com.jalnovan.kscore.ksmeasurements.model.schema.SchemaMapFactory.Companion.setReportValue
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.helpers.AdType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONObject

class LobbyFragmentVM : CoreViewModel() {

    val pageRepository = PageRepository()
    val videoManager = LobbyVideoManager()
    var deepLinkUrl = ""
    var shouldReportRefreshed = true
    var shouldReport = false
    var pageNumber = 1
    var cachedBannerHeight: Int? = null

    /**
     * Starts with no value, so the readiness check reads false until something is posted.
     */
    private val _isHpReady = MutableLiveData<Boolean>()
    val isHpReady: LiveData<Boolean> = _isHpReady

    /**
     * StateFlow.update retries with compare-and-set, so setState and setPosition called from
     * different threads each keep the other's field.
     */
    private val _stickyBanner = MutableStateFlow(StickyBanner())
    val stickyBanner: StateFlow<StickyBanner> = _stickyBanner.asStateFlow()

    private val _shouldShowPromoBanner = MutableStateFlow(false)
    val shouldShowPromoBanner: StateFlow<Boolean> = _shouldShowPromoBanner.asStateFlow()

    private val _promoState = MutableStateFlow(PromoState.NONE)
    val promoState: StateFlow<PromoState> = _promoState.asStateFlow()

    fun setPromoState(state: PromoState) {
        _promoState.value = state
    }

    /**
     * Computes a one-time snapshot rather than observing changes, so it must be called again after
     * readiness or the promo URL changes; for example, ready with a blank URL gives false.
     */
    fun checkPromoConditions() {
        val isHpReadyValue = isHpReady.value == true // HP is loaded
        val hasUrl = MainConfig.sources.promoBannerUrl.isNotBlank() // Config has promo url
        _shouldShowPromoBanner.value = isHpReadyValue && hasUrl
    }

    fun setState(state: StickyBannerState) {
        _stickyBanner.update { it.copy(state = state) }
    }

    fun setPosition(position: StickyBannerPosition) {
        _stickyBanner.update { it.copy(position = position) }
    }

    fun setIsHpReady(isLoaded: Boolean) {
        // postValue works from any thread, but the value lands later on the main thread, and when
        // two posts come before dispatch only the last one is kept.
        _isHpReady.postValue(isLoaded)
    }

    /**
     * Items are read only after createPage has processed the response, so the list comes from that
     * response.
     */
    fun createPageAndReturnItemList(response: JSONObject): List<BaseItem> {
        pageRepository.createPage(response)
        return pageRepository.page.items
    }

    /**
     * Does nothing when Domo is disabled. The ad's values are read on the calling thread, so the
     * coroutine works on values fixed at call time instead of touching the context or item later.
     */
    fun reportShortAd(shortItem: ShortsAdItem, context: Context) {
        if (KsCoreManager.isDomoEnabled()) {
            val timeStamp = System.currentTimeMillis()
            val shortNativeAd: NativeCustomFormatAd? = shortItem.ad
            // A missing ad or text asset becomes an empty string before conversion, and a null
            // type later leaves sub_type and ad_skip_time unset.
            val type = (shortNativeAd?.getText(context.getString(R.string.adType)) ?: "").toString()
                .toAdTypeOrNull()
            // The duration is truncated to an Int, so 6.8 becomes 6; with no media it is 0, which
            // leaves ad_duration unset.
            val duration =
                (shortNativeAd?.mediaContent?.duration ?: 0f).toInt()
            val lastActionReported = shortItem.lastActionReported
            val lastReasonReported = shortItem.lastReasonReported

            GlobalScope.launch(Dispatchers.Default) {
                val itemAdReportSchemaMap = KsCoreManager.prepareReport(EventType.ads, timeStamp)

                // An empty schema map means nothing is built or reported.
                if (itemAdReportSchemaMap.isNotEmpty()) {

                    // Blank page values become null, so the matching field keeps its unset marker.
                    pageState.value.domoPageView.getJsonStringValue("item_id").ifBlank { null }
                        ?.also { itemAdReportSchemaMap.setReportValue(Name.item_id, it) }
                    pageState.value.domoPageView.getJsonStringValue("channel_id").ifBlank { null }
                        ?.also { itemAdReportSchemaMap.setReportValue(Name.channel_id, it) }
                    // channel_depth falls back to 1 when the page has none or it is blank.
                    val adChDepth =
                        pageState.value.domoPageView.getJsonStringValue("channel_depth")
                    if (adChDepth.isNullOrBlank().not()) itemAdReportSchemaMap.setReportValue(
                        Name.channel_depth,
                        adChDepth
                    )
                    else itemAdReportSchemaMap.setReportValue(Name.channel_depth, 1)

                    itemAdReportSchemaMap.setReportValue(Name.content_type, "shorts")
                    // Collected after the page-context fields are set, so those are not revisited;
                    // filter returns a separate map, which lets the loop write into
                    // itemAdReportSchemaMap while iterating.
                    val unsetEntries = itemAdReportSchemaMap.filter {
                        it.value.reportValue == CustomReportValue.none
                    }

                    unsetEntries.keys.forEach { key ->
                        when (key) {
                            Name.network -> {
                                itemAdReportSchemaMap.setReportValue(key, "dfp")
                            }

                            Name.type -> {
                                itemAdReportSchemaMap.setReportValue(key, "video")
                            }

                            Name.sub_type -> {
                                // Uses the enum constant's name as the reported sub type.
                                val adType = type?.name
                                if (adType != null) itemAdReportSchemaMap.setReportValue(key, adType)
                            }

                            Name.ad_duration -> {
                                if (duration > 0) itemAdReportSchemaMap.setReportValue(
                                    key,
                                    duration
                                )
                            }

                            Name.ad_sequence_view_num -> {
                                itemAdReportSchemaMap.setReportValue(key, 0)
                            }

                            // A skip time is reported only for bumper ads; for other types this
                            // entry stays unset.
                            Name.ad_skip_time -> {
                                if (type == AdType.bumper) itemAdReportSchemaMap.setReportValue(
                                    key,
                                    KsCoreConfig.params.bumperSkipTime
                                )
                            }

                            Name.ad_serving_frequency -> {
                                itemAdReportSchemaMap.setReportValue(key, "0")
                            }

                            Name.action -> {
                                // A none action leaves the entry unset rather than reporting it.
                                if (lastActionReported != ActionReport.none)
                                    itemAdReportSchemaMap.setReportValue(
                                        key,
                                        lastActionReported.value
                                    )
                            }

                            Name.reason -> {
                                // A none reason is skipped in the same way.
                                if (lastReasonReported != ReasonReport.none)
                                    itemAdReportSchemaMap.setReportValue(
                                        key,
                                        lastReasonReported.value
                                    )
                            }

                            else -> {
                                Log.d("unsuccessful", "reportAd: Unhandled ADS key = $key: ")
                                // Unknown keys that are mandatory and still unset get the error
                                // marker, while optional ones stay unset.
                                if (itemAdReportSchemaMap[key]?.reportValue == CustomReportValue.none) {
                                    if (itemAdReportSchemaMap[key]?.mandatory == true) {
                                        itemAdReportSchemaMap.setReportValue(
                                            key,
                                            CustomReportValue.error
                                        )
                                    }
                                }
                            }
                        }
                    }

                    withContext(Dispatchers.IO) {
                        KsCoreManager.report(EventType.ads, itemAdReportSchemaMap)
                    }
                }
            }
        }
    }

    /**
     * Both Outbrain loaders suspend until the repository delivers its callbacks.
     */
    suspend fun getOutbrainItems(): OutbrainCallbacks {
        return pageRepository.getOutbrainItems()
    }

    suspend fun getOutbrainFooterItems(): OutbrainCallbacks {
        return pageRepository.getOutbrainFooterItems()
    }
}
