/*
 * Turns fields of the feed cache into strings and back. Enums are stored by name and matched
 * exactly when read. The theme and the authors go through JSON text, using the theme factory's
 * JSON form.
 */
package com.jalnovan.kscore.helpers

import com.jalnovan.kscore.feed.model.Author
import com.jalnovan.kscore.feed.model.AuthorFactory
import com.jalnovan.kscore.feed.model.FeedItemFactory
import com.jalnovan.kscore.feed.model.Place
import com.jalnovan.kscore.theme.Theme
import com.jalnovan.kscore.theme.ThemeFactory
import org.json.JSONArray
import org.json.JSONObject

/**
 * Column values of the feed cache: enums by name, theme and authors as JSON text.
 */
class KsConverters {
    fun fromFeedItemType(type: FeedItemType): String = type.name

    /**
     * The name lookup is left to FeedItemFactory.
     */
    fun toFeedItemType(value: String): FeedItemType = FeedItemFactory.stringToFeedItemType(value)

    fun fromThemeString(theme: Theme): String = ThemeFactory.toJson(theme).toString()

    /**
     * Malformed text reaches the theme factory as an empty JSON object instead of throwing.
     */
    fun fromStringToTheme(value: String): Theme = ThemeFactory.createThemeFromJson(Utils.toJSONObject(value))

    /**
     * Each author becomes an object with "name" and "image", and the image uses the theme's JSON
     * form.
     */
    fun fromAuthorListToString(authors: List<Author>): String =
        JSONArray(authors.map { JSONObject().put("name", it.name).put("image", ThemeFactory.toJson(it.image)) }).toString()

    /**
     * JSONArray throws on text that is not an array.
     */
    fun fromStringToAuthorList(value: String): List<Author> =
        AuthorFactory.createListOfAuthorsFromJsonArray(JSONArray(value))

    fun fromPlace(place: Place): String = place.name

    /**
     * An unknown name falls back to Place.none.
     */
    fun toPlace(value: String): Place = Place.entries.firstOrNull { it.name == value } ?: Place.none
}
