/*
 * Converts Theme values to and from org.json objects. createThemeFromJson reads one object field
 * by field, and each lookup goes through Utils with the matching field of a fallback theme.
 * createListOfThemesFromJson applies that reader to every object-valued entry of a map. toJson
 * writes each field back under the same key names that the reader looks for.
 */
package com.jalnovan.kscore.theme

import com.jalnovan.kscore.helpers.Utils
import org.json.JSONArray
import org.json.JSONObject

class ThemeFactory {
    companion object {

        /**
         * Keys are the Theme field names; a key missing from the JSON takes defaultTheme's value.
         */
        fun createThemeFromJson(json: JSONObject, defaultTheme: Theme? = null): Theme {
            // With no defaultTheme, the fallbacks are Theme's own defaults: empty strings, an
            // empty list and timestamp 0.
            val default = defaultTheme ?: Theme()
            // optJSONArray gives null when the key is missing and also when its value is not an
            // array; in both cases the default's ranges are kept whole, not merged.
            val marked = json.optJSONArray("markedCharacters")
            return Theme(
                text = Utils.getJsonStringValue(json, "text", default.text),
                textColor = Utils.getJsonStringValue(json, "textColor", default.textColor),
                backgroundColor = Utils.getJsonStringValue(json, "backgroundColor", default.backgroundColor),
                markerColor = Utils.getJsonStringValue(json, "markerColor", default.markerColor),
                markedCharacters = if (marked == null) default.markedCharacters else (0 until marked.length()).mapNotNull { i ->
                    marked.optJSONObject(i)?.let {
                        MarkedCharacters(Utils.getJsonIntValue(it, "startCharacter"), Utils.getJsonIntValue(it, "endCharacter"))
                    }
                },
                picUrl = Utils.getJsonStringValue(json, "picUrl", default.picUrl),
                url = Utils.getJsonStringValue(json, "url", default.url),
                timestamp = Utils.getJsonLongValue(json, "timestamp", default.timestamp),
            )
        }

        /**
         * The object's themes by key; keys whose value is no object are skipped.
         */
        fun createListOfThemesFromJson(json: JSONObject): Map<String, Theme> =
            json.keys().asSequence().mapNotNull { key -> json.optJSONObject(key)?.let { key to createThemeFromJson(it) } }.toMap()

        /**
         * All eight keys are always written, and markedCharacters is written as an array even when
         * it is empty, so reading the object back finds every key present.
         */
        fun toJson(theme: Theme): JSONObject = JSONObject()
            .put("text", theme.text)
            .put("textColor", theme.textColor)
            .put("backgroundColor", theme.backgroundColor)
            .put("markerColor", theme.markerColor)
            .put("markedCharacters", JSONArray(theme.markedCharacters.map {
                JSONObject().put("startCharacter", it.startCharacter).put("endCharacter", it.endCharacter)
            }))
            .put("picUrl", theme.picUrl)
            .put("url", theme.url)
            .put("timestamp", theme.timestamp)
    }
}
