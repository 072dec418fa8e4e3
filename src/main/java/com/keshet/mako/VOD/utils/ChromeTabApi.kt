/*
 * Opens a URL for the user. It prefers a Custom Tab when CustomTabsClient reports a browser that
 * offers them, and otherwise sends a plain ACTION_VIEW intent; if no app can open the link, it
 * only logs a warning.
 */
package com.keshet.mako.VOD.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent

class ChromeTabApi {
    /**
     * In a Custom Tab where a browser offers them, else in whatever opens the link.
     */
    fun openLinkInChromeTab(context: Context, url: String) {
        val uri = Uri.parse(url)
        try {
            // With a null package list, a null result means no installed browser supports Custom
            // Tabs.
            if (CustomTabsClient.getPackageName(context, null) != null) {
                val tab = CustomTabsIntent.Builder().setShowTitle(true).build()
                // Starting an activity from a non-Activity context, such as the application,
                // requires FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                tab.launchUrl(context, uri)
            } else {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            Log.w("ChromeTabApi", "nothing opens $url")
        }
    }
}
