/*
 * Checks the Utils JSON getters in their static and extension forms, along with encodeOnce and
 * msToTimeString. It also checks how ThemeFactory fills unset fields from a default theme and how
 * setWithTheme applies a theme to a TextView. Robolectric supplies the TextView and Color.
 */
package com.jalnovan.kscore

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.helpers.Utils.getJsonStringValue
import com.jalnovan.kscore.helpers.Utils.setWithTheme
import com.jalnovan.kscore.theme.MarkedCharacters
import com.jalnovan.kscore.theme.Theme
import com.jalnovan.kscore.theme.ThemeFactory
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilsAndThemeTest {

    @Test
    fun jsonGettersFallBackToTheirDefaultsInBothCallForms() {
        // "i" and "b" are strings that still parse as numbers or booleans; "bad" cannot parse, so
        // the default is used.
        val json = JSONObject("""{"s": "x", "n": null, "i": "7", "bad": "seven", "l": 5, "b": "true", "o": {"a": 1}, "arr": [1]}""")
        assertEquals("x", Utils.getJsonStringValue(json, "s"))
        assertEquals("x", json.getJsonStringValue("s"))
        assertEquals("NONE", json.getJsonStringValue("n", "NONE"))         // JSON null counts as missing
        assertEquals("", Utils.getJsonStringValue(json, "missing"))
        assertEquals(7, Utils.getJsonIntValue(json, "i"))
        assertEquals(-1, Utils.getJsonIntValue(json, "bad", -1))
        assertEquals(60, Utils.getJsonIntValue(json, "missing", 60))
        assertEquals(5L, Utils.getJsonLongValue(json, "l"))
        assertTrue(Utils.getJsonBooleanValue(json, "b"))
        assertTrue(Utils.getJsonBooleanValue(json, "missing", true))
        assertEquals(1, Utils.getJsonObject(json, "o").getInt("a"))
        // Asking for a key of the wrong type gives an empty object or array.
        assertTrue(Utils.isEmpty(Utils.getJsonObject(json, "s")))         // not an object: empty, never null
        assertEquals(0, Utils.getJsonArray(json, "o").length())
        assertTrue(Utils.isNotEmpty(Utils.getJsonArray(json, "arr")))
        assertTrue(Utils.isEmpty(Utils.toJSONObject("not json")))
        // A space becomes "+".
        assertEquals("a+b", Utils.encodeOnce("a b"))
        assertEquals("a%20b", Utils.encodeOnce("a%20b"))                   // encoded already: kept
        // 65,000 ms is 1 min 5 s, giving "01:05"; 3,601,000 ms is 1 h 0 min 1 s, giving "1:00:01"
        // with an unpadded hour.
        assertEquals("01:05", Utils.msToTimeString(65_000))
        assertEquals("1:00:01", Utils.msToTimeString(3_601_000L))
    }

    @Test
    fun themesParseWithDefaultsAndSetTextViews() {
        // Supplies textColor and url, which the JSON lacks; its text "d" loses to the JSON's "t".
        val default = Theme(text = "d", textColor = "#111111", url = "http://d")
        val theme = ThemeFactory.createThemeFromJson(
            JSONObject("""{"text": "t", "backgroundColor": "#00FF00", "markedCharacters": [{"startCharacter": 1, "endCharacter": "3"}], "timestamp": 9}"""),
            default
        )
        // endCharacter "3" is a string yet parses to 3; the colour and url come from the default
        // theme, and timestamp is 9.
        assertEquals(Theme("t", "#111111", "#00FF00", "", listOf(MarkedCharacters(1, 3)), "", "http://d", 9), theme)
        assertEquals(Theme(), ThemeFactory.createThemeFromJson(JSONObject()))
        // Given only color, textColor takes that value.
        assertEquals("#727272", Theme(text = "x", color = "#727272").textColor)
        // Only entries that are objects become themes; the "primaryColor" string is dropped.
        val themes = ThemeFactory.createListOfThemesFromJson(JSONObject("""{"title": {"text": "a"}, "primaryColor": "#000000"}"""))
        assertEquals(mapOf("title" to Theme(text = "a")), themes)

        val view = TextView(ApplicationProvider.getApplicationContext())
        // Colours from the theme take precedence over the BLACK and WHITE defaults passed in.
        Utils.setWithTheme(view, theme, Color.BLACK, Color.WHITE)
        assertEquals("t", view.text.toString())
        assertEquals(Color.parseColor("#111111"), view.currentTextColor)
        // "#00FF00" is Color.GREEN.
        assertEquals(Color.GREEN, (view.background as ColorDrawable).color)
        // a bad colour gives the defaults: a colour resource id and a hex string
        view.setWithTheme(Theme(text = "u", textColor = "nope"), android.R.color.white, "#FAFF21")
        // The unparsable "nope" falls back to the white colour resource, and the theme's empty
        // backgroundColor falls back to the hex default.
        assertEquals(Color.WHITE, view.currentTextColor)
        assertEquals(Color.parseColor("#FAFF21"), (view.background as ColorDrawable).color)
    }
}
