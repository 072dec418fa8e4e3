/*
 * Helpers for the app's screens: view fades and keyboard hiding, sharing intents, time and color
 * formatting, ad-request targeting, article URL rewriting, SHA-256 hashing and push-tag
 * registration. The object holds no state of its own. Several helpers read the same preference
 * values and MainConfig params to fill %NAME% placeholders in template strings, replaceString for
 * ad parameters and replaceDictionaryValues for endpoint URLs. registerTopic depends on that link:
 * it saves the new push tag before building its URL, because replaceDictionaryValues reads the tag
 * back from preferences into %PUSH_TAGS%. The two suspend helpers run their network calls inside
 * withContext(Dispatchers.IO).
 */
package com.evdelio.mako.utils

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import com.evdelio.mako.R
import com.evdelio.mako.activities.MyApplication
import com.evdelio.mako.model.PlayVideoInTeaser
import com.evdelio.mako.viewModels.MainConfig
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.material.appbar.AppBarLayout
import com.keshet.mako.VOD.utils.ChromeTabApi
import com.keshet.v1.model.MakoCatDFP
import com.jalnovan.kscore.KsCoreManager
import com.jalnovan.kscore.R.string.measurements_shared_preferences_file_key
import com.jalnovan.kscore.helpers.DeepLinkManager
import com.jalnovan.kscore.helpers.NetworkManager
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.user.UserManager
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("LoggingSimilarMessage", "BinaryOperationInTimber")
object AppUtils {
    /**
     * Maps true to Preload.valueOf("TRUE") and false to Preload.valueOf("FALSE"). If Preload has
     * no constant with that name, valueOf throws and the result is UNKNOWN.
     */
    fun Boolean.toPreload() = try {
        Preload.valueOf(this.toString().uppercase())
    } catch (e: Exception) {
        Preload.UNKNOWN
    }

    /**
     * Emptiness means equality with a default-constructed PlayVideoInTeaser, so it depends on how
     * that class defines equals.
     */
    fun PlayVideoInTeaser.isEmpty() = this == PlayVideoInTeaser()
    fun PlayVideoInTeaser.isNotEmpty() = !isEmpty()


    /**
     * Animates alpha to 0 over 400 ms. The view keeps its visibility and layout space, and the
     * listener, if any, gets the animation callbacks.
     */
    fun View.fadeOut(listener: Animator.AnimatorListener? = null) {
        animate().alpha(0f).setDuration(400).setListener(listener).start()
    }

    fun View.fadeIn(listener: Animator.AnimatorListener? = null) {
        // A view that is already fully opaque gets no animation, so a listener passed in that case
        // is never called.
        if (alpha < 1f) {
            animate().alpha(1f).setDuration(400).setListener(listener).start()
        }
    }

    fun MakoCatDFP.isEmpty() = this == MakoCatDFP()

    /**
     * Targets the app named by R.string.whatsapp_package. getPackageInfo throws
     * NameNotFoundException when that package is not installed, and the catch then opens
     * R.string.whatsapp_web_url as a browser link.
     */
    fun shareViaWhatsApp(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        intent.setPackage(context.getString(R.string.whatsapp_package))
        try {
            context.packageManager.getPackageInfo(context.getString(R.string.whatsapp_package), PackageManager.GET_ACTIVITIES)
            context.startActivity(intent)
        } catch (e: PackageManager.NameNotFoundException) {
            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.whatsapp_web_url)))
            // The web intent gets NEW_TASK so it can be started from a non-Activity context. The
            // direct app intent does not get this flag.
            webIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(webIntent)
        }
    }

    fun isRestartNeeded(activity: Activity): Boolean {
        // Gives false when the application is not a MyApplication. Otherwise it needs both
        // isTimeToInit() to be true and this activity to be the one MyApplication records as
        // current.
        val myApp: MyApplication? = activity.application as? MyApplication

        return myApp?.isTimeToInit() == true && myApp.currentActivity == activity
    }

    /**
     * Opens the system chooser with no title for plain-text sharing, so the user picks the
     * receiving app.
     */
    fun share(context: Context, text: String) {
        ContextCompat.startActivity(
            context,
            Intent.createChooser(
                Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, text)
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    type = "text/plain"
                },
                null
            ),
            null
        )
    }

    /**
     * Empty input gives false without parsing. Anything Color.parseColor rejects, for example
     * "#12" or an unknown color name, gives false through the IllegalArgumentException catch.
     */
    fun isValidColor(colorString: String) = try {
        if (colorString.isNotEmpty()) {
            Color.parseColor(colorString)
            true
        } else {
            false
        }
    } catch (iae: IllegalArgumentException) {
        false
    }

    /**
     * Picks a label from the age of the timestamp. Three minutes old gives R.string.now, 30
     * minutes gives minutes_ago with 30, 5 hours gives the clock time such as "09:05", and 21
     * hours gives the shorts_time_format date. A timestamp in the future has a negative difference
     * and so also gives "now".
     */
    fun timestampToTime(context: Context, timestamp: Long): String {
        val currentTimeMillis = System.currentTimeMillis()
        val time = Date(timestamp)
        val timeAgoMillis = currentTimeMillis - timestamp
        // Both differences are truncated. 59 minutes 59 seconds counts as 59 minutes, and 20 hours
        // 59 minutes counts as 20 hours, which still shows a clock time.
        val minutesDiff = TimeUnit.MILLISECONDS.toMinutes(timeAgoMillis)
        val hoursDiff = TimeUnit.MILLISECONDS.toHours(timeAgoMillis)
        return when {
            minutesDiff <= 5 -> context.getString(R.string.now)
            minutesDiff in 6..59 -> context.getString(R.string.minutes_ago, minutesDiff)
            // Reached only from 60 minutes on, because every smaller value matched one of the two
            // cases above.
            hoursDiff <= 20 -> {
                val cal = Calendar.getInstance()
                cal.time = time
                val hour = cal.get(Calendar.HOUR_OF_DAY)
                val minute = cal.get(Calendar.MINUTE)
                // Specify the desired time format
                val timeFormat = "%02d:%02d"
                // Format the time using String.format()
                String.format(Locale.getDefault(), timeFormat, hour, minute)
            }

            hoursDiff > 20 -> SimpleDateFormat(context.getString(R.string.shorts_time_format), Locale.getDefault()).format(
                time
            )

            else -> ""
        }
    }

    /**
     * Fills the ad request with fixed device and app keys, then with the pairs parsed from
     * makoCatDFP.custParams. makoPage is passed to replaceString as its %GUID% value.
     */
    fun setCustomTargetingForAdRequest(makoCatDFP: MakoCatDFP, adRequestBuilder: AdManagerAdRequest.Builder, context: Context) {
        val makoPage = makoCatDFP.makoPage
        // When iu is empty, the ad unit is the three config strings joined end to end. formatName
        // is its last "/" segment, so "/site/section/banner" gives "banner".
        val adUnit = makoCatDFP.iu.ifEmpty { MainConfig.params.defaultIU + MainConfig.params.secondPreloadUI + MainConfig.params.interstitialAdUnit }
        val formatName = adUnit.split("/").lastOrNull() ?: ""
        val keyValue: Map<String, String> = replaceString(makoCatDFP.custParams, makoPage, formatName, context)

        Log.d("setCustomTargetingForAdRequest", "setCustomTargetingForAdRequest:  $keyValue")

        val builder =
            adRequestBuilder.apply {
                addCustomTargeting("FORMAT", formatName)
                addCustomTargeting(
                    "deviceid",
                    Utils.getStringFromPreferences(
                        context,
                        context.getString(measurements_shared_preferences_file_key),
                        "deviceId"
                    )
                )
                addCustomTargeting("devicetype", Build.DEVICE)
                addCustomTargeting("appid", MainConfig.params.appId)
                // Any exception from getAdvertiserId is swallowed here and an empty value is sent.
                // The literal "%ADVERTISER_ID%" is the targeting key itself and is not a
                // placeholder.
                addCustomTargeting("%ADVERTISER_ID%", kotlin.runCatching { KsCoreManager.getAdvertiserId() }.getOrDefault(""))
                addCustomTargeting("MAKOPAGE", makoCatDFP.makoPage)
                addCustomTargeting("bundleId", context.packageName)
                addCustomTargeting("version", Build.VERSION.RELEASE)
                addCustomTargeting("language", Locale.getDefault().language)
                addCustomTargeting("carrier", Utils.getCarrier(context))
                addCustomTargeting("locale", Utils.encodeOnce(Locale.getDefault().displayName))
                addCustomTargeting("deviceModel", Build.MODEL)
                addCustomTargeting("osVersion", Build.VERSION.RELEASE)
                addCustomTargeting("osType", "Android")
                addCustomTargeting(
                    "user_id",
                    Utils.getStringFromPreferences(context, context.getString(measurements_shared_preferences_file_key), "user_id")
                )
                addCustomTargeting("contentType", "")
                // Each request gets a new random value below 1000000, sent as Double text such as
                // "482913.57".
                addCustomTargeting("random_number", (Math.random() * 1000000).toString())
            }
        // The parsed pairs are added after the fixed keys, so a custParams key can repeat one of
        // the keys above.
        keyValue.forEach { (key, value) ->
            Log.d("setCustomTargetingForAdRequest", "forEach: $key=$value ")
            builder.addCustomTargeting(key, value)
        }
    }

    /**
     * Installs an insets listener, so the height is recomputed each time insets are dispatched. On
     * API 35+ the header grows by the status bar height, for example 168 px + 72 px = 240 px.
     * Below 35 it stays at header_height.
     */
    fun adjustHeaderWithStatusBar(appBar: AppBarLayout, activity: Activity?, headerBackgroundColor: String) {
        val baseHeight = appBar.context.resources.getDimensionPixelSize(R.dimen.header_height)
        val isApi35OrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM

        ViewCompat.setOnApplyWindowInsetsListener(appBar) { v, insets ->
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            v.updateLayoutParams<ViewGroup.LayoutParams> {
                height = if (isApi35OrAbove) baseHeight + statusBarHeight else baseHeight
            }

            // Set status bar color on API 35+
            if (isApi35OrAbove && activity != null) {
                // Below API 35, or when activity is null, the status bar color is left unchanged.
                activity.window.statusBarColor = resolveColorFromString(appBar.context, headerBackgroundColor)
            }
            // Return CONSUMED to prevent propagation
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * Gives 0 when the view is not attached, because no root insets exist yet.
     */
    fun getStatusBarHeight(view: View): Int {
        val rootInsets = ViewCompat.getRootWindowInsets(view)
        return rootInsets?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
    }

    /**
     * Gives 0 below API 35, and also on 35+ before the decor view has root insets.
     */
    fun getSystemNavBarHeight(window: Window): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val rootInsets = ViewCompat.getRootWindowInsets(window.decorView)
            return rootInsets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
        }
        return 0
    }

    /**
     * A string starting with "#" is parsed as a hex color. Any other string is treated as a color
     * resource name in this package. An unknown name gets identifier 0, getColor then throws, and
     * the result falls back to Color.BLACK, as does a malformed hex value.
     */
    fun resolveColorFromString(context: Context, colorString: String): Int {
        return try {
            if (colorString.startsWith("#")) {
                Color.parseColor(colorString)
            } else {
                ContextCompat.getColor(context, context.resources.getIdentifier(colorString, "color", context.packageName))
            }
        } catch (e: Exception) {
            Color.BLACK // fallback color
        }
    }

    /**
     * Turns a JSON-like template into a flat map. For '{"a":"%FORMAT%","b":"x"}' with format
     * "banner", the placeholders are filled, braces and quotes are stripped to give a:banner,b:x,
     * and the result is {a=banner, b=x}. The channelVcmId argument fills %GUID%.
     */
    fun replaceString(custParams: String, channelVcmId: String, format: String, context: Context): Map<String, String> {
        Log.d("replaceString", "custParams: $channelVcmId")
        val customParamsFinal =
            custParams.replace(
                "%DEVICE_ID%",
                Utils.getStringFromPreferences(context, context.getString(measurements_shared_preferences_file_key), "deviceId")
            )
                .replace("%APP_ID%", MainConfig.params.appId)
                .replace("%DEVICE_TYPE%", Build.MODEL)
                .replace("%ADVERTISER_ID%", kotlin.runCatching { KsCoreManager.getAdvertiserId() }.getOrDefault(""))
                .replace("%GUID%", channelVcmId)
                .replace("%PRODUCT_BUNDLE_ID%", UserManager.getStoreProductIdOrNull() ?: "")
                .replace("%IS_PAYING_USER%", "${UserManager.getProductIdOrNull() ?: ""}".isBlank().ifTrue { "0" } ?: "1")
                .replace("%IS_PAID_CONTENT%", "")
                .replace("%HOUSE_NUMBERS%", "")
                .replace("%VERSION%", Utils.getAppVersionStringName(context))
                .replace("%LANGUAGE%", Locale.getDefault().language)
                .replace("%CARRIER%", Utils.getCarrier(context))
                .replace("%CONTENT_TYPE%", "")
                .replace("%FORMAT%", format)
                .replace("%LOCALE%", Utils.encodeOnce(Locale.getDefault().displayName))
                .replace("%PUSH_TRIGGER%", "")
                .replace("%DEVICE_MODEL%", Build.MODEL)
                .replace("%OS_TYPE%", "Android")
                .replace("%USER_ID%", Utils.getStringFromPreferences(context, context.getString(measurements_shared_preferences_file_key), "user_id"))
                .replace("%LOCATION_SUB_CAMPAIGN%", "")
                .replace("%VIDEO_FROM_TIME%", "")
                .replace("%OS_VERSION%", Build.VERSION.RELEASE ?: "")
                .replace("%PUSH_TAGS%", "")
                .replace("%RANDOM_NUMBER%", (Math.random() * 1000000).toString())
                .replace("}", "")
                .replace("{", "")
                .replace("\"", "")
        // Splitting happens after substitution, so a substituted value that contains "," or ":"
        // changes the split. A value such as a URL with a colon yields three parts and the whole
        // pair is dropped.
        val customParamsList = customParamsFinal.split(",")
        val customParams = mutableMapOf<String, String>()
        for (param in customParamsList) {
            val keyValueArr = param.split(":")
            // Only exact key:value pairs are kept. An entry with no colon is skipped, and a
            // repeated key keeps its last value.
            if (keyValueArr.size == 2) {
                customParams[keyValueArr[0]] = keyValueArr[1]
            }
        }
        return customParams
    }

    /**
     * Returns a multi-line support text that starts with six blank lines. It pulls IDs from two
     * preference files: FCM token and push tag from mako_uid_preferences, user and visit ids from
     * the measurements file.
     */
    fun buildMessageFromDeviceData(context: Context): StringBuilder =
        StringBuilder().also {
            with(context) {
                it.append("\n\n\n\n\n\n")
                    .append("DeviceId: ").append("\n").append(getDeviceId(context)).append("\n\n")
                    .append("FCM id: ").append("\n").append(
                        Utils.getStringFromPreferences(
                            this,
                            getString(R.string.mako_uid_preferences),
                            getString(R.string.fcmToken)
                        )
                    ).append("\n\n")
                    .append("Push TAG: ").append("\n").append(
                        Utils.getStringFromPreferences(
                            this,
                            getString(R.string.mako_uid_preferences),
                            getString(R.string.pushTag)
                        )
                    ).append("\n\n")
                    .append("App id: ").append("\n").append(MainConfig.params.appId).append("\n")
                    .append("User id: ").append("\n").append(
                        Utils.getStringFromPreferences(
                            this,
                            getString(measurements_shared_preferences_file_key),
                            "user_id"
                        )
                    ).append("\n\n")
                    .append("Visit id: ").append("\n").append(
                        Utils.getStringFromPreferences(
                            this,
                            getString(measurements_shared_preferences_file_key),
                            "visit_id"
                        )
                    ).append("\n\n")
                    .append("Account id: ").append("\n").append(UserManager.getUser().value?.accountId ?: "").append("\n\n")
                    .append("Platform: ").append(KsCoreManager.platform).append("\n")
                    .append("Device: ").append("\n").append(Build.MODEL).append("\n\n")
                    .append("Android Version: ").append("\n").append(Build.VERSION.RELEASE).append("\n\n")
                    .append("screen size: ").append("\n")
                    .append(
                        "${Utils.getScreenWidth(this@with)}" +
                            " X " +
                            "${Utils.getScreenHeight(this@with)}"
                    ).append("\n\n")
            }
        }

    fun openUrlInChromeTab(context: Context, url: String) {
        ChromeTabApi().openLinkInChromeTab(context, url)
    }

    /**
     * Derives a pixel padding from the screen width and the paging_slider ratio stored as a string
     * resource. With width 1080, ratio 0.85 and getDp 3, the card is 1080 - (918 - 24) / 1.16 ≈
     * 309.3, and the border is (309.3 / 2 * 3) / 2 - 48 ≈ 183.98, returned as 183. A resource that
     * is not a number makes toFloat throw.
     */
    fun calculateSliderPadding(context: Context): Int {
        val screenWidth = Utils.getScreenWidth(context)
        val pagingSlider = context.resources.getString(R.string.paging_slider).toFloat()
        val singleCardSize = screenWidth - (screenWidth * pagingSlider - 8 * Utils.getDp(context)) / 1.16
        val borderSize = (singleCardSize / 2 * Utils.getDp(context)) / 2 - 16 * Utils.getDp(context)
        return borderSize.toInt()
    }

    /**
     * Does nothing when the receiver is null or its parent is not a ViewGroup, for example a view
     * that was never added.
     */
    fun View?.removeSelf() {
        if (this == null) return

        val parentViewGroup = parent as? ViewGroup ?: return
        parentViewGroup.removeView(this)
    }

    fun Fragment.hideKeyboard() {
        view?.let { activity?.hideKeyboard(it) } //consider passing the view with onclicklistener
    }

    fun Activity.hideKeyboard() {
        // Uses the focused view's window when there is one. Otherwise it falls back to a newly
        // created, unattached View.
        hideKeyboard(currentFocus ?: View(this))
    }

    fun Context.hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun getDeviceId(context: Context) = Utils.getDeviceId(context, R.string.mako_uid_preferences, "makoUdid")

    /**
     * Fills endpoint URL templates. Some placeholders are lowercase (%bundle_id%, %device_type%,
     * %visit_id%, %user_id%) and matching is case-sensitive, so "%USER_ID%" is not replaced here.
     * %ADVERTISER_ID% comes from MainConfig.adId, not from KsCoreManager as in replaceString.
     */
    fun String.replaceDictionaryValues(context: Context): String {
        val userId = Utils.getStringFromPreferences(context, context.getString(measurements_shared_preferences_file_key), "user_id")
        val visitId = Utils.getStringFromPreferences(context, context.getString(measurements_shared_preferences_file_key), "visit_id")
        return this.replace("%APP_ID%", MainConfig.params.appId)
            .replace("%DEVICE_ID%", getDeviceId(context))
            .replace("%DEVICE_MODEL%", Build.MODEL)
            .replace("%OS_VERSION%", Build.VERSION.RELEASE ?: "")
            .replace("%PUSH_TRIGGER%", (DeepLinkManager.getPushId() != 0).ifTrue { "${DeepLinkManager.getPushId()}" } ?: "")
            .replace("%FCM_ID%", Utils.getStringFromPreferences(context, context.getString(R.string.mako_uid_preferences), context.getString(R.string.fcmToken)))
            .replace(
                "%REG_ID%",
                Utils.getStringFromPreferences(context, context.getString(R.string.mako_uid_preferences), context.getString(R.string.fcmToken))
            )
            .replace("%ADVERTISER_ID%", MainConfig.adId)
            .replace("%VERSION%", Utils.getAppVersionStringName(context))
            .replace("%bundle_id%", context.packageName)
            .replace(
                "%PUSH_TAGS%",
                Utils.getStringFromPreferences(
                    context,
                    context.resources.getString(R.string.mako_uid_preferences),
                    context.resources.getString(R.string.push_tag_key_preferences)
                )
            )
            .replace("%device_type%", "mobile")
            .replace("%visit_id%", visitId)
            .replace("%user_id%", userId)
    }

    /**
     * Rewrites article links onto articleBaseUrl. A scheme-less link whose first path segment is
     * one of the three listed hosts has that text removed and is rebuilt on the base. Any other
     * host-less link is appended to articleBaseUrl. A link with a listed host is rebuilt, and
     * every other host is returned unchanged.
     */
    fun fixHost(url: String): String {
        val uri: Uri = Uri.parse(url)
        return try {
            if (uri.host == null) {
                // An empty path, for example "" or "#top", makes pathSegments[0] throw. The catch
                // then rebuilds from the parsed uri.
                val possibleDomain = uri.pathSegments[0]
                when (possibleDomain) {
                    "renderint.portal.example", "www.portal.example", "mobile.portal.example" -> buildFixedUri(Uri.parse(uri.path?.replace(possibleDomain, ""))).toString()
                    else -> MainConfig.params.articleBaseUrl + url
                }
            } else {
                when (uri.host) {
                    "www.portal.example",
                    "mobile.portal.example",
                    "renderint.portal.example"
                    -> buildFixedUri(uri).toString()
                    else -> url
                }
            }
        } catch (e: Exception) {
            buildFixedUri(uri).toString()
        }
    }

    /**
     * Takes scheme and authority from articleBaseUrl and path and fragment from the given uri. The
     * query is not copied, so "?id=5" on the original link is lost.
     */
    private fun buildFixedUri(originalPath: Uri): Uri =
        Uri.parse(MainConfig.params.articleBaseUrl)
            .let { baseUri ->
                Uri.Builder()
                    .scheme(baseUri.scheme)
                    .encodedAuthority(baseUri.encodedAuthority)
                    .path(originalPath.path)
                    .encodedFragment(originalPath.fragment)
                    .build()
            }

    /**
     * Encodes data as UTF-8, hashes it and returns 64 lowercase hex characters. The empty string
     * is returned only when the platform lacks SHA-256.
     */
    fun hashSHA256(data: String): String {
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(data.toByteArray())
            val hash = digest.digest()
            return bytesToHexString(hash)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ""
    }

    private fun bytesToHexString(bytes: ByteArray): String {
        val sb = StringBuffer()
        for (i in bytes.indices) {
            // Masking with 0xff turns negative bytes into 0..255, so byte -1 becomes "ff". A
            // single digit is padded, so 10 becomes "0a" and every byte takes exactly two
            // characters.
            val hex = Integer.toHexString(bytes[i].toInt() and 0xff)
            if (hex.length == 1) {
                sb.append('0')
            }
            sb.append(hex)
        }
        return sb.toString()
    }

    /**
     * Gives true only on API 33+ when POST_NOTIFICATIONS is not granted and the
     * didPromptNotifications flag has not been saved. Below API 33 it always gives false.
     */
    fun shouldPromptForNotifications(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED &&
            !Utils.getBoolFromPreferences(
                context,
                context.getString(R.string.mako_uid_preferences),
                context.getString(R.string.didPromptNotifications)
            )
        ) {
            return true
        }
        return false
    }

    suspend fun registerTopic(context: Context) {
        val prefs = context.resources.getString(R.string.mako_uid_preferences)
        val prefsKey = context.resources.getString(R.string.push_tag_key_preferences)
        val oldTag = Utils.getStringFromPreferences(context, prefs, prefsKey)
        val newTag = Utils.areNotificationsEnabled(context).ifTrue { MainConfig.params.pushTag } ?: MainConfig.params.removePushTag
        // The request is skipped only when a non-blank stored tag already matches. A failed
        // request puts the old tag back, so the next call tries again.
        if (oldTag.isNotBlank() && oldTag == newTag) {
            return
        }
        withContext(Dispatchers.IO) {
            // The new tag must be saved before the next line, because replaceDictionaryValues
            // reads this same preference key into %PUSH_TAGS%.
            Utils.saveStringToPreferences(context, prefs, prefsKey, newTag)
            val pushIdUrl = MainConfig.sources.setPushTags.replaceDictionaryValues(context)
            val res = NetworkManager.get(pushIdUrl)
            // Only a ResponseError restores oldTag. Any other response type leaves newTag saved,
            // so the next call with the same tag returns early.
            val loadError = res is NetworkResponse.ResponseError
            if (loadError) Utils.saveStringToPreferences(context, prefs, prefsKey, oldTag)
        }
    }

    suspend fun getPreloadByUrl(url: String): NetworkResponse {
        // The url is inserted as given, without encoding. The request runs on the IO dispatcher.
        val preloadsCountUrl = MainConfig.sources.preloadByUrlApi.replace("%URL%", url)
        return withContext(Dispatchers.IO) { NetworkManager.get(preloadsCountUrl) }
    }
}
