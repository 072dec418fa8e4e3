package com.jalnovan.kscore.config

import com.jalnovan.kscore.helpers.Utils
import org.json.JSONObject

/**
 * The core library's settings, taken from the app's main config by KsCoreManager.init.
 */
object KsCoreConfig {
    var params = CoreParams()
        private set
    var fabricatedPages = JSONObject()
        private set
    private var ready = false

    fun isReady() = ready

    internal fun init(measurementsUrl: String, params: JSONObject, fabricatedPages: JSONObject) {
        this.params = CoreParams(
            measurementsUrl = measurementsUrl,
            enableDomo = Utils.getJsonBooleanValue(params, "enableDomo", true),
            platform = Utils.getJsonStringValue(params, "platform", "android"),
            appId = Utils.getJsonStringValue(params, "appId"),
            trackerVersion = Utils.getJsonStringValue(params, "trackerVersion"),
            bumperSkipTime = Utils.getJsonIntValue(params, "bumperSkipTime"),
            playDataUrl = Utils.getJsonStringValue(params, "playDataUrl"),
        )
        this.fabricatedPages = fabricatedPages
        ready = true
    }
}

data class CoreParams(
    val measurementsUrl: String = "",
    val enableDomo: Boolean = true,
    val platform: String = "android",
    val appId: String = "",
    val trackerVersion: String = "",
    val bumperSkipTime: Int = 0,
    val playDataUrl: String = "",
)
