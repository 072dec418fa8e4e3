/*
 * Stateless helpers: JSON reads, emptiness checks, theme colouring of text views, enum lookups by
 * name, shared preferences, a lasting device id, screen metrics and time text. The JSON readers
 * give a default, an empty object or an empty array instead of throwing, so reads can be chained
 * without checks. Extension forms carry @JvmName because their JVM signatures equal those of the
 * static forms, and the names keep the two apart.
 */
package com.jalnovan.kscore.helpers

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.telephony.TelephonyManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.jalnovan.kscore.feed.model.BaseFeedItem
import com.jalnovan.kscore.ksplayer.helpers.OpenInType
import com.jalnovan.kscore.theme.Theme
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

object Utils {

    // A missing key or a JSON null gives the default.
    fun getJsonStringValue(json: JSONObject, key: String, default: String = ""): String =
        if (json.isNull(key)) default else json.optString(key, default)

    /**
     * Without the JvmName this clashes with the static form above, which has the same JVM
     * parameters.
     */
    @JvmName("getJsonStringValueOf")
    fun JSONObject.getJsonStringValue(key: String, default: String = ""): String =
        getJsonStringValue(this, key, default)

    /**
     * optInt also reads a numeric string such as "42"; anything unreadable gives the default.
     */
    fun getJsonIntValue(json: JSONObject, key: String, default: Int = 0): Int =
        if (json.isNull(key)) default else json.optInt(key, default)

    fun getJsonLongValue(json: JSONObject, key: String, default: Long = 0): Long =
        if (json.isNull(key)) default else json.optLong(key, default)

    /**
     * optBoolean also reads the strings "true" and "false" in any case.
     */
    fun getJsonBooleanValue(json: JSONObject, key: String, default: Boolean = false): Boolean =
        if (json.isNull(key)) default else json.optBoolean(key, default)

    /**
     * A missing key or a value that is not an object gives a new empty object.
     */
    fun getJsonObject(json: JSONObject, key: String): JSONObject = json.optJSONObject(key) ?: JSONObject()

    fun getJsonArray(json: JSONObject, key: String): JSONArray = json.optJSONArray(key) ?: JSONArray()

    fun isEmpty(json: JSONObject) = json.length() == 0
    /**
     * An item counts as empty when its vcmId is blank.
     */
    fun isEmpty(feedItem: BaseFeedItem) = feedItem.vcmId.isBlank()
    fun isNotEmpty(json: JSONObject) = !isEmpty(json)
    fun isNotEmpty(array: JSONArray) = array.length() > 0
    /**
     * Any difference from a default-constructed Theme counts as not empty.
     */
    fun isNotEmpty(theme: Theme) = theme != Theme()
    fun isNotEmpty(feedItem: BaseFeedItem) = !isEmpty(feedItem)

    /**
     * Malformed text gives an empty object instead of throwing.
     */
    fun toJSONObject(value: String): JSONObject = try {
        JSONObject(value)
    } catch (e: Exception) {
        JSONObject()
    }

    /**
     * Text from the theme; its colours where they parse, else the defaults. A default Int is a
     * colour resource id when its top byte is 0x01..0x7f (e.g. R.color.white), else a colour int
     * (Color.BLACK, -1, 0).
     */
    fun setWithTheme(view: TextView, theme: Theme, defaultTextColor: Int, defaultBackgroundColor: Int) {
        view.text = theme.text
        view.setTextColor(parseColorOrNull(theme.textColor) ?: toColor(view.context, defaultTextColor))
        view.setBackgroundColor(parseColorOrNull(theme.backgroundColor) ?: toColor(view.context, defaultBackgroundColor))
    }

    /**
     * Unlike the theme's colours, this default goes through Color.parseColor directly, which
     * throws on bad text.
     */
    fun setWithTheme(view: TextView, theme: Theme, defaultTextColor: Int, defaultBackgroundColor: String) =
        setWithTheme(view, theme, defaultTextColor, Color.parseColor(defaultBackgroundColor))

    @JvmName("setWithThemeOn")
    fun TextView.setWithTheme(theme: Theme, defaultTextColor: Int, defaultBackgroundColor: Int) =
        setWithTheme(this, theme, defaultTextColor, defaultBackgroundColor)

    /**
     * Shares the JVM name with the overload above; the last parameter types differ, so the two do
     * not clash.
     */
    @JvmName("setWithThemeOn")
    fun TextView.setWithTheme(theme: Theme, defaultTextColor: Int, defaultBackgroundColor: String) =
        setWithTheme(this, theme, defaultTextColor, defaultBackgroundColor)

    private fun parseColorOrNull(color: String): Int? = try {
        // Blank means unset; parseColor accepts forms like #RRGGBB and #AARRGGBB.
        if (color.isBlank()) null else Color.parseColor(color)
    } catch (e: IllegalArgumentException) {
        null
    }

    private fun toColor(context: Context, value: Int): Int =
        if ((value ushr 24) in 0x01..0x7f) ContextCompat.getColor(context, value) else value

    fun toOpenInType(value: String): OpenInType =
        OpenInType.entries.firstOrNull { it.name == value } ?: OpenInType.NONE

    /**
     * Null when no name matches exactly.
     */
    fun String.toAdTypeOrNull(): AdType? = AdType.entries.firstOrNull { it.name == this }

    fun Uri.appendUriParameter(key: String, value: String): Uri =
        buildUpon().appendQueryParameter(key, value).build()

    fun getStringFromPreferences(context: Context, prefsName: String, key: String): String =
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "") ?: ""

    fun saveStringToPreferences(context: Context, prefsName: String, key: String, value: String) =
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply()

    fun getBoolFromPreferences(context: Context, prefsName: String, key: String): Boolean =
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, false)

    fun saveBoolToPreferences(context: Context, prefsName: String, key: String, value: Boolean) =
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()

    // Made once and kept in the preferences file, so it stays the same across starts.
    fun getDeviceId(context: Context, @StringRes prefsNameRes: Int, key: String): String {
        val prefsName = context.getString(prefsNameRes)
        // A blank stored value counts as missing, so a new random UUID is made and saved.
        return getStringFromPreferences(context, prefsName, key).ifBlank {
            UUID.randomUUID().toString().also { saveStringToPreferences(context, prefsName, key, it) }
        }
    }

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Pixels per dp, e.g. 3.0 on an xxhdpi screen.
     */
    fun getDp(context: Context): Float = context.resources.displayMetrics.density

    // "mm:ss", or "h:mm:ss" from one hour up.
    fun msToTimeString(ms: Long): String {
        // A negative input counts as zero, and leftover milliseconds are dropped. Example: 3725000
        // ms is 3725 s, which gives 1 hour, 2 minutes and 5 seconds, "1:02:05"; 65000 ms gives
        // "01:05".
        val totalSeconds = ms.coerceAtLeast(0) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds) else "%02d:%02d".format(minutes, seconds)
    }

    fun msToTimeString(ms: Int): String = msToTimeString(ms.toLong())

    fun getAppVersionStringName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    // A value that decodes to something else is taken as encoded already.
    fun encodeOnce(value: String): String {
        // A malformed escape such as a lone % makes decode throw; the value is then treated as not
        // encoded.
        val decoded = try {
            URLDecoder.decode(value, "UTF-8")
        } catch (e: IllegalArgumentException) {
            value
        }
        // Example: "a%20b" decodes to "a b", so it is returned unchanged; "a b" decodes to itself,
        // so it is encoded as "a+b".
        return if (decoded != value) value else URLEncoder.encode(value, "UTF-8")
    }

    fun getCarrier(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName ?: ""

    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
