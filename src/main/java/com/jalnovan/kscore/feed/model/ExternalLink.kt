/*
 * Describes an item's external link (address, text, placement and domoClick string) and builds one
 * from JSON.
 */
package com.jalnovan.kscore.feed.model

import com.jalnovan.kscore.helpers.Utils
import org.json.JSONObject

data class ExternalLink(
    val url: String = "",
    val text: String = "",
    val place: Place = Place.none,
    val domoClick: String = "",
)

class ExternalLinkFactory {
    companion object {
        /**
         * The place string must match a Place name exactly, case included; anything else, e.g.
         * "Button", gives Place.none.
         */
        fun createFromJson(json: JSONObject): ExternalLink = ExternalLink(
            url = Utils.getJsonStringValue(json, "url"),
            text = Utils.getJsonStringValue(json, "text"),
            place = Place.entries.firstOrNull { it.name == Utils.getJsonStringValue(json, "place") } ?: Place.none,
            domoClick = Utils.getJsonStringValue(json, "domoClick"),
        )
    }
}
