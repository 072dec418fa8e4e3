/*
 * Converts a feed page JSONObject into a FeedPage. It reads the top-level scalar fields with
 * defaults and builds the makoCatDFP value from its nested object plus the channel name. It then
 * converts the "shorts" array entry by entry through FeedItemFactory, passing the default author
 * image on to every item.
 */
package com.jalnovan.kscore.feed.model

import com.jalnovan.kscore.helpers.MakoCatDFPFactory
import com.jalnovan.kscore.helpers.Utils
import org.json.JSONObject

class FeedPageFactory {
    companion object {

        fun createPageFromJson(json: JSONObject, defaultAuthorImage:String = ""): FeedPage {
            val channelName = Utils.getJsonStringValue(json, "channelName")
            val lastUpdate = Utils.getJsonStringValue(json, "lastUpdate")
            val timestamp = Utils.getJsonLongValue(json, "timestamp")
            val headerLogo = Utils.getJsonStringValue(json, "headerLogo")
            val channelVcmId = Utils.getJsonStringValue(json, "channelVcmId")
            // The fallback values 60 and true equal FeedPage's own parameter defaults, so a parsed
            // page and a default-constructed page agree on them.
            val historyFilterDays = Utils.getJsonIntValue(json, "historyFilterDays", 60)
            val random = Utils.getJsonBooleanValue(json, "random", true)
            // Parse makoCatDFP together with the channel name
            val makoCatDFPFromJson = MakoCatDFPFactory.createMakoCatDFPFFromJson(
                Utils.getJsonObject(json, "makoCatDFP"),
                channelName
            )
            val shortsList = createListOfItems(json, defaultAuthorImage)

            // Arguments are positional and must stay in the FeedPage constructor's parameter
            // order.
            return FeedPage(
                lastUpdate,
                timestamp,
                shortsList,
                headerLogo,
                channelName,
                channelVcmId,
                historyFilterDays,
                random,
                makoCatDFPFromJson
            )
        }

        fun createEmptyList() = mutableListOf<FeedItem>()

        /**
         * The result is an empty list when "shorts" is empty, and it keeps the array's order.
         */
        fun createListOfItems(json: JSONObject, defaultAuthorImage:String = ""): List<FeedItem> {
            val shortsArray = Utils.getJsonArray(json, "shorts")
            val result = createEmptyList()

            if (Utils.isNotEmpty(shortsArray)) {
                val len = shortsArray.length()
                for (i in 0 until len) {
                    // The try wraps each item on its own. With five entries where the third
                    // throws, the result holds the other four in their original order.
                    try {
                        // optJSONObject returns null for an entry that is not an object, such as a
                        // number or a null. That entry becomes an empty object, and the emptiness
                        // check below skips it.
                        val item = shortsArray.optJSONObject(i) ?: JSONObject()
                        if (Utils.isNotEmpty(item)) {
                            val feedItem = FeedItemFactory.createFeedItemFromJson(item, defaultAuthorImage)
                            result.add(feedItem)
                        }
                    } catch (e: Exception) {
                        // skip items that fail to parse
                    }
                }
            }

            return result
        }
    }
}
