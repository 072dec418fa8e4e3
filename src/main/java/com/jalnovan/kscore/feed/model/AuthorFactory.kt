/*
 * Builds Author objects from JSON, reading a name and an image theme with a fallback key for each;
 * the array method runs the single-object builder over every element in order.
 */
package com.jalnovan.kscore.feed.model

import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.theme.ThemeFactory
import org.json.JSONArray
import org.json.JSONObject

class AuthorFactory {

    companion object {

        fun createListOfAuthorsFromJsonArray(array: JSONArray): List<Author> {
            val authors = mutableListOf<Author>()

            // getJSONObject throws when an element is not an object, so one bad entry fails the
            // whole list.
            for (i in 0 until array.length()) {
                val authorJson = array.getJSONObject(i)
                val author = createAuthorFromJson(authorJson)
                authors.add(author)
            }

            return authors.toList()
        }

        fun createAuthorFromJson(json: JSONObject): Author {
            var name = Utils.getJsonStringValue(json, "name")
            // A blank "name", even one of only whitespace, falls back to "author".
            if (name.isBlank()) {
                name = Utils.getJsonStringValue(json, "author")
            }
            // Fall back to "authorImage" when "image" is missing or empty
            val imageJson = Utils.getJsonObject(json, "image")
            val image = ThemeFactory.createThemeFromJson(
                if (Utils.isEmpty(imageJson)) Utils.getJsonObject(json, "authorImage") else imageJson
            )
            return Author(name, image)
        }

    }

}
