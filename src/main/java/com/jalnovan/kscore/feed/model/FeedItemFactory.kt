/*
 * Builds FeedItem models from feed JSON. A raw string is parsed into a JSONObject and handed to
 * createFeedItemFromJson. That method reads each top-level field through the Utils helpers, hands
 * the nested external link, video, theme and author data to their own factories, and maps the type
 * string onto FeedItemType. On the string path any parse failure yields a default FeedItem instead
 * of an exception.
 */
package com.jalnovan.kscore.feed.model

import android.util.Log
import com.jalnovan.kscore.helpers.FeedItemType
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.theme.ThemeFactory
import org.json.JSONObject

class FeedItemFactory {
    companion object {
        // create a feed item from a json string
        fun createFeedItemFromString(feedItemJson: String): FeedItem {
            try {
                // No defaultAuthorImage is passed on this path, so the item gets that parameter's
                // default value.
                return createFeedItemFromJson(JSONObject(feedItemJson))
            } catch (e: Exception) {
                // The catch covers malformed JSON and any exception thrown by the nested
                // factories, so on this path nothing propagates to the caller.
                Log.e("FeedItemError", "Failed to parse feed item JSON: ${e.message}")
                return FeedItem()
            }
        }

        // create a feed item from a json object
        fun createFeedItemFromJson(json: JSONObject, defaultAuthorImage:String = ""): FeedItem {

            val vcmId = Utils.getJsonStringValue(json, "vcmId")
            val type = stringToFeedItemType(Utils.getJsonStringValue(json, "type"))
            val publishDate = Utils.getJsonLongValue(json, "publishDate")
            val updateDate = Utils.getJsonLongValue(json, "updateDate")
            val firstFrameImage = Utils.getJsonStringValue(json, "firstFrameImage")
            val description = Utils.getJsonStringValue(json, "description")
            val shareUrl = Utils.getJsonStringValue(json, "shareUrl")
            val feedUrl = Utils.getJsonStringValue(json, "feedUrl")
            val importance = Utils.getJsonIntValue(json, "importance")
            val title = Utils.getJsonStringValue(json, "title")
            val promoTag = Utils.getJsonStringValue(json, "promoTag")
            // an empty nested object falls back to the item object itself
            val externalLink = ExternalLinkFactory.createFromJson(
                Utils.getJsonObject(json, "externalLink").takeIf { Utils.isNotEmpty(it) } ?: json
            )
            val video = VideoFactory.createVideoFromJson(
                Utils.getJsonObject(json, "video").takeIf { Utils.isNotEmpty(it) } ?: json
            )
            // Unlike the link and video, the theme has no fallback to the item object and is read
            // only from the nested "flach" entry.
            val theme = ThemeFactory.createThemeFromJson(Utils.getJsonObject(json, "flach"))

            var authors: List<Author> = AuthorFactory.createListOfAuthorsFromJsonArray(Utils.getJsonArray(json, "authors"))

            // fall back to a single author read from the item itself
            if (authors.isEmpty()) {
                authors = listOf(AuthorFactory.createAuthorFromJson(json))
            }

            // The first nine arguments are positional and must follow the FeedItem constructor's
            // parameter order; the rest are passed by name.
            return FeedItem(
                vcmId,
                type,
                firstFrameImage,
                publishDate,
                updateDate,
                title,
                description,
                shareUrl,
                feedUrl,
                importance = importance,
                promoTag = promoTag,
                externalLink = externalLink,
                video = video,
                flach = theme,
                authors = authors,
                defaultAuthorLogo =  defaultAuthorImage
            )
        }

        fun stringToFeedItemType(value: String): FeedItemType =
            try {
                // valueOf accepts only an exact constant name, case included, so a differently
                // cased or blank string throws IllegalArgumentException and is mapped to none.
                FeedItemType.valueOf(value)
            } catch (e: Exception) {
                FeedItemType.none
            }
    }
}
