/*
 * Starts the app in two steps that must run in order. preInit reads the stored environment,
 * fetches the config for that environment, copies it into MainConfig and RoutingManager, and keeps
 * the JSON. initApp then starts KsCoreManager with parts of that JSON, derives the lottery number
 * and advertiser id, and preloads an interstitial. The JSON is kept in a field between the two
 * calls, so both must be made on the same AppStart instance.
 */
package com.evdelio.mako.viewModels

import android.content.Context
import com.evdelio.mako.R
import com.evdelio.mako.managers.InterstitialManager
import com.evdelio.mako.managers.RoutingManager
import com.evdelio.mako.model.Header
import com.evdelio.mako.model.InterstitialOptions
import com.evdelio.mako.model.Params
import com.evdelio.mako.model.Routing
import com.evdelio.mako.model.Sources
import com.evdelio.mako.model.VersionControlAlert
import com.evdelio.mako.utils.AppUtils
import com.jalnovan.kscore.KsCoreManager
import com.jalnovan.kscore.helpers.Environment
import com.jalnovan.kscore.helpers.ErrorItem
import com.jalnovan.kscore.helpers.NetworkManager
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.kscore.helpers.Utils
import com.keshet.v1.model.MakoCatDFP
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Loads the main config before the version check (preInit) and starts the core after it (initApp).
 */
class AppStart {
    /**
     * Empty until preInit succeeds. initApp reads "params" with getJSONObject, which throws on an
     * empty object, so a successful preInit is a precondition.
     */
    private var config = JSONObject()

    /**
     * Returns the network response unchanged, or a ResponseError with code -1 when the config
     * cannot be parsed.
     */
    suspend fun preInit(context: Context): NetworkResponse {
        // A blank stored value means PROD. Any other value must be an exact Environment name, or
        // valueOf throws IllegalArgumentException.
        MainConfig.environment = Environment.valueOf(
            Utils.getStringFromPreferences(context, context.getString(R.string.mako_uid_preferences), ENVIRONMENT_KEY)
                .ifBlank { Environment.PROD.name }
        )
        val response = NetworkManager.get(configUrl(context))
        // For any other response, config and MainConfig are left as they were and the response is
        // returned as is.
        if (response is NetworkResponse.ResponseJSONObject) {
            try {
                fillConfig(response.response)
                // Assigned only after fillConfig succeeded. MainConfig fields set before a failing
                // key still keep their new values, because fillConfig assigns them in order.
                config = response.response
            } catch (e: JSONException) {
                // A null exception message becomes an empty string.
                return NetworkResponse.ResponseError(ErrorItem(-1, e.message ?: ""))
            }
        }
        return response
    }

    /**
     * The lottery number reads the hash's first 8 characters as hex, giving 0 to 4294967295, and
     * the remainder falls in 0 to 99. For example, 0000012c is 300, which gives 0.
     */
    suspend fun initApp(context: Context) {
        // measurementsUrl becomes an empty string when missing and fabricatedPages an empty
        // object, but params must be present.
        KsCoreManager.init(
            context,
            config.optString("measurementsUrl"),
            config.getJSONObject("params"),
            config.optJSONObject("fabricatedPages") ?: JSONObject()
        )
        // The same device always draws the same number, so it stays in the same A/B variants.
        MainConfig.lotteryNumber =
            (AppUtils.hashSHA256(AppUtils.getDeviceId(context)).take(8).toLong(16) % 100).toInt()
        // Read after KsCoreManager.init, because the id comes from the core.
        MainConfig.adId = KsCoreManager.getAdvertiserId()
        // The first screens that show a preloaded interstitial find this one.
        withContext(Dispatchers.Main) {
            // Runs on the main dispatcher, whichever thread initApp is called from. The ad unit is
            // defaultIU followed directly by secondPreloadUI.
            InterstitialManager.loadInterstitial(
                MakoCatDFP(iu = MainConfig.params.defaultIU + MainConfig.params.secondPreloadUI), false, context, null
            )
        }
    }

    /**
     * The mako.server system property, where set, replaces the scheme and host of the address.
     */
    private fun configUrl(context: Context): String {
        // Uses the environment that preInit stored just before calling this.
        val url = if (MainConfig.environment == Environment.PROD) MainConfig.prodUrl else MainConfig.devUrl
        val server = System.getProperty("mako.server")
        // String.replace swaps every %VERSION% for the app's version name. The regex then matches
        // only a lowercase scheme, :// and the host up to the first slash, so the path and query
        // are kept.
        return url.replace("%VERSION%", Utils.getAppVersionStringName(context))
            .let { if (server.isNullOrBlank()) it else it.replaceFirst(Regex("^[a-z]+://[^/]+"), server) }
    }

    /**
     * Every key is the name of the property it fills; a missing key keeps the default, a missing
     * part throws JSONException.
     */
    fun fillConfig(json: JSONObject) {
        // Both the mandatory and the optional alert are required; missing either throws.
        val alert = json.getJSONObject("versionControlAlert")
        MainConfig.versionControlAlert = VersionControlAlert(
            createAlert(alert.getJSONObject("mandatory")),
            createAlert(alert.getJSONObject("optional"))
        )
        // Required object; inside it, missing keys fall back to Params defaults.
        MainConfig.params = createParams(json.getJSONObject("params"))
        // Every source is optional and becomes an empty string when missing.
        MainConfig.sources = json.getJSONObject("sources").let {
            Sources(
                homepage = it.optString("homepage"),
                sectionsData = it.optString("sectionsData"),
                search = it.optString("search"),
                settingsData = it.optString("settingsData"),
                promoBannerUrl = it.optString("promoBannerUrl"),
                preloadByUrlApi = it.optString("preloadByUrlApi"),
                setPushTags = it.optString("setPushTags"),
            )
        }
        MainConfig.appHeader = json.getJSONObject("appHeader").let {
            Header(
                mobileBackground = it.optString("mobileBackground"),
                subChannelBackground = it.optString("subChannelBackground")
            )
        }
        // Required array; an empty one leaves no routes.
        val routingData = json.getJSONArray("routingData")
        RoutingManager.getRoutingData().apply {
            // Cleared first, so calling fillConfig again replaces the routes instead of appending
            // to them; the JSON order is kept.
            clear()
            for (i in 0 until routingData.length()) {
                val routing = routingData.getJSONObject(i)
                // A route without patterns gets an empty pattern list.
                val patterns = routing.optJSONArray("patterns") ?: JSONArray()
                // The screen name is upper-cased before it is mapped, so "article" and "ARTICLE"
                // give the same type; a missing screen maps an empty string.
                add(Routing(
                    Utils.toOpenInType(routing.optString("screen").uppercase()),
                    List(patterns.length()) {
                        // expression is required and getString throws without it; iu is an empty
                        // string when missing.
                        patterns.getJSONObject(it).run { Routing.Pattern(getString("expression"), optString("iu")) }
                    }
                ))
            }
        }
    }

    /**
     * Every field is optional: missing strings become empty and missing numbers 0.
     */
    private fun createAlert(json: JSONObject) = VersionControlAlert.Alert(
        title = json.optString("title"),
        subtitle = json.optString("subtitle"),
        updateButton = json.optString("updateButton"),
        cancelButton = json.optString("cancelButton"),
        maxAppVersion = json.optInt("maxAppVersion"),
        daysToDisplayAgain = json.optInt("daysToDisplayAgain"),
    )

    /**
     * Inside with, the unqualified names are the fields of a default Params, so each missing key
     * keeps its default.
     */
    private fun createParams(json: JSONObject) = with(Params()) {
        // A missing options object turns all four interstitial flags off; they fall back to false,
        // not to Params defaults.
        val options = json.optJSONObject("interstitialOptions") ?: JSONObject()
        // watchedPercent goes through Double and back to Float, so 0.9 in the JSON becomes 0.9f.
        Params(
            appId = json.optString("appId", appId),
            trackerVersion = json.optString("trackerVersion", trackerVersion),
            interstitialAdUnit = json.optString("interstitialAdUnit", interstitialAdUnit),
            defaultIU = json.optString("defaultIU", defaultIU),
            secondPreloadUI = json.optString("secondPreloadUI", secondPreloadUI),
            platform = json.optString("platform", platform),
            pushTag = json.optString("pushTag", pushTag),
            watchedPercent = json.optDouble("watchedPercent", watchedPercent.toDouble()).toFloat(),
            removePushTag = json.optString("removePushTag", removePushTag),
            playerConsumer = json.optString("playerConsumer", playerConsumer),
            moreItemsFromComponent = json.optInt("moreItemsFromComponent", moreItemsFromComponent),
            castConsumer = json.optString("castConsumer", castConsumer),
            interstitialTimeout = json.optInt("interstitialTimeout", interstitialTimeout),
            requestTimeout = json.optInt("requestTimeout", requestTimeout),
            requestsCount = json.optInt("requestsCount", requestsCount),
            enableDomo = json.optBoolean("enableDomo", enableDomo),
            homepageChannelId = json.optString("homepageChannelId", homepageChannelId),
            interstitialOptions = InterstitialOptions(
                lobbyEnable = options.optBoolean("lobbyEnable"),
                sectionsEnable = options.optBoolean("sectionsEnable"),
                whatsappReportEnable = options.optBoolean("whatsappReportEnable"),
                settingsEnable = options.optBoolean("settingsEnable"),
            ),
            appLifeCycleInMillis = json.optInt("appLifeCycleInMillis", appLifeCycleInMillis),
            articleBaseUrl = json.optString("articleBaseUrl", articleBaseUrl),
            mainTeaserImageInterval = json.optLong("mainTeaserImageInterval", mainTeaserImageInterval),
            pipEnable = json.optBoolean("pipEnable", pipEnable),
            hpStickyBannerEnable = json.optBoolean("hpStickyBannerEnable", hpStickyBannerEnable),
            appBannerAdUnit = json.optString("appBannerAdUnit", appBannerAdUnit),
            minimizePromoScrollDistance = json.optInt("minimizePromoScrollDistance", minimizePromoScrollDistance),
            shortsLoopCount = json.optInt("shortsLoopCount", shortsLoopCount),
            scrollDeltaYThreshold = json.optInt("scrollDeltaYThreshold", scrollDeltaYThreshold),
        )
    }

    companion object {
        /**
         * The preferences key preInit reads to pick the environment.
         */
        const val ENVIRONMENT_KEY = "environment"
    }
}
