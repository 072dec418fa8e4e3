package com.jalnovan.kscore.ksmeasurements.vm

import org.json.JSONObject

/**
 * The page the view model shows, as its page-view report payload.
 */
data class PageState(val domoPageView: JSONObject = JSONObject())
