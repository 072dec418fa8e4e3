/*
 * Decides where a URL opens and sends the user there, either to a navigation-graph destination
 * with a Bundle of arguments or out of the app to a browser or Chrome tab. navigateTo settles the
 * open type and the ad unit, then hands off to routing, which calls one navigateTo* helper for
 * each type. When the caller passes NONE or INTERNAL, the type comes from the routingData list of
 * URL patterns that this singleton holds. That list is filled through the list getRoutingData
 * returns, so until then lookups find nothing and fall back to defaults.
 */
package com.evdelio.mako.managers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import com.evdelio.mako.R
import com.evdelio.mako.model.PlayVideoInTeaser
import com.evdelio.mako.model.Routing
import com.evdelio.mako.model.RoutingResult
import com.evdelio.mako.utils.PageType
import com.evdelio.mako.viewModels.MainConfig
import com.keshet.mako.VOD.utils.ChromeTabApi
import com.keshet.v1.model.MakoCatDFP
import com.jalnovan.kscore.helpers.DeepLinkManager
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksplayer.helpers.OpenInType

object RoutingManager {
    /**
     * Ordered routing table: findRoutingAndIuByUrl scans it from the front and the first matching
     * pattern wins, so the order of entries settles overlapping patterns.
     */
    private val routingData = ArrayList<Routing>()

    /**
     * Returns the live list rather than a copy, so whatever a caller adds or removes changes every
     * later lookup.
     */
    fun getRoutingData(): ArrayList<Routing> {
        return routingData
    }

    fun navigateTo(
        url: String,
        navController: NavController,
        activity: Activity,
        openIn: OpenInType = OpenInType.NONE,
        playVideoInTeaser: PlayVideoInTeaser? = null,
        makoCatDFP: MakoCatDFP? = null,
        isDeepLink: Boolean = false,
        numberOfComments: Int = 0
    ) {
        var openInType = openIn

        // Any other explicit type is used as given; for NONE or INTERNAL, a URL that matches no
        // pattern ends up as NONE and so opens in a Chrome tab.
        if (openIn == OpenInType.NONE || openIn == OpenInType.INTERNAL) {
            openInType = findRoutingAndIuByUrl(url).routing?.screen ?: OpenInType.NONE
        }

        // Pages without a header take the ad unit of their routing pattern
        val updatedDfp = makoCatDFP?.let {
            when (openInType) {
                // The table is searched again here; if the caller passed NOHEADER explicitly and
                // no pattern matches, iu becomes the default unit. A null makoCatDFP stays null.
                OpenInType.NOHEADER -> it.copy(iu = findRoutingAndIuByUrl(url).iu)
                else -> it
            }
        }

        routing(
            url,
            navController,
            activity,
            openInType,
            playVideoInTeaser,
            updatedDfp,
            isDeepLink,
            numberOfComments
        )
    }

    private fun isItMe(openIn: OpenInType, navController: NavController): Boolean {
        return navController.currentDestination?.id == getTabId(openIn)
    }

    private fun routing(
        url: String,
        navController: NavController,
        activity: Activity,
        openIn: OpenInType,
        playVideoInTeaser: PlayVideoInTeaser?,
        makoCatDFP: MakoCatDFP?,
        isDeepLink: Boolean,
        comments: Int = 0
    ) {
            // Each open type maps to one helper; types with no branch, such as SETTINGS, fall into
            // the empty else and no navigation happens.
            when (openIn) {
                OpenInType.ARTICLE -> navigateToArticle(
                    url,
                    navController,
                    makoCatDFP,
                    isDeepLink,
                    PageType.ARTICLE
                )


                // Same web view destination as ARTICLE; only the WebViewType argument differs.
                OpenInType.NOHEADER -> navigateToArticle(
                    url,
                    navController,
                    makoCatDFP,
                    isDeepLink,
                    PageType.NOHEADER
                )

                OpenInType.NONE -> navigateToChromeTab(url, activity)
                OpenInType.PLAYER -> navigateToPlayer(url, navController, playVideoInTeaser)
                OpenInType.LOBBY -> navigateToLobby(url, navController, isDeepLink)
                OpenInType.WEBVIEW -> navigateToWebView(url, navController, makoCatDFP, isDeepLink)
                OpenInType.EXTERNAL -> navigateToExternalBrowser(url, activity)
                OpenInType.FEED -> {
                    Log.d("OpenInType.FEED", "routing: feed")
                    navigateToFeed(url, navController, makoCatDFP)
                }

                OpenInType.TALKBACKS -> navigateToComments(
                    url,
                    navController,
                    makoCatDFP,
                    comments
                )

                else -> {}
            }
    }

    private fun getTabId(openIn: OpenInType) = when (openIn) {
        OpenInType.LOBBY -> R.id.homeFragmentContainer
        OpenInType.FEED -> R.id.feedFragmentContainer
        OpenInType.SETTINGS -> R.id.settingsFragmentContainer
        else -> R.id.homeFragmentContainer
    }



    private fun navigateToPlayer(
        url: String,
        navController: NavController,
        playVideoInTeaser: PlayVideoInTeaser?
    ) {
        // The raw url is always passed. The player IDs come from the URL query when it holds all
        // three, otherwise from the teaser, and a null teaser falls back to a default
        // PlayVideoInTeaser, which adds nothing when its IDs are blank.
        val args = Bundle().apply {
            putString("url", url)
            val fromUrl = createPlayBundleFromUrl(url)
            putAll(
                if (fromUrl.isEmpty()) createPlayBundleFromPlayVideoInTeaser(playVideoInTeaser ?: PlayVideoInTeaser())
                else fromUrl
            )
        }
        navController.navigate(R.id.playerActivity, args)
    }

    private fun navigateToLobby(url: String, navController: NavController, isDeepLink: Boolean) {
        val args = Bundle().apply {
            // The stored url is not the caller's string but the result of Utils.appendUriParameter
            // with platform=mobileApp.
            val tempUri = with(Utils) {
                Uri.parse(url).appendUriParameter(
                    key = "platform",
                    value = "mobileApp"
                )
            }
            putBoolean("isDeepLink", isDeepLink)
            putString("url", tempUri.toString())

        }
        navController.navigate(
            R.id.fragment_lobby, args, buildNavOptions()
        )
    }

    private fun navigateToWebView(
        url: String,
        navController: NavController,
        makoCatDFP: MakoCatDFP?,
        isDeepLink: Boolean
    ) {
        val args = Bundle().apply {
            putBoolean("isDeepLink", isDeepLink)
            putString("url", url)
            putParcelable("mako_cat_dfp", makoCatDFP)
            putString("WebViewType", PageType.WEBVIEW.toString())
        }
        navController.navigate(
            R.id.webViewFragment, args, buildNavOptions()
        )
    }

    private fun navigateToArticle(
        url: String,
        navController: NavController,
        makoCatDFP: MakoCatDFP?,
        isDeepLink: Boolean,
        webviewType: PageType = PageType.NONE
    ) {
        val args = Bundle().apply {
            putBoolean("isDeepLink", isDeepLink)
            putString("url", url)
            putParcelable("mako_cat_dfp", makoCatDFP)
            putString("WebViewType", webviewType.toString())
        }
        navController.navigate(R.id.webViewFragment, args, buildNavOptions())
    }

    private fun navigateToExternalBrowser(url: String, activity: Activity) {
        // With no app to handle the URI the link is not opened, and the app stays where it is.
        Intent(Intent.ACTION_VIEW, url.toUri()).let {
            try {
                activity.startActivity(it)
            } catch (_: ActivityNotFoundException) {
            }
        }
    }

    private fun navigateToChromeTab(url: String, activity: Activity) {
        DeepLinkManager.reset()
        ChromeTabApi().openLinkInChromeTab(activity, url)
    }

    private fun navigateToComments(
        url: String,
        navController: NavController,
        makoCatDFP: MakoCatDFP?,
        comments: Int
    ) {
        val args = Bundle().apply {
            putBoolean("shouldDisplayBackButton", true)
            putString("url", url)
            putParcelable("mako_cat_dfp", makoCatDFP)
            putInt("comments", comments)
        }
        // Only the comments screen slides in and out; every other destination uses the plain
        // options.
        navController.navigate(R.id.commentsFragment, args, buildNavOptionsWithAnimation())
    }
    private fun navigateToFeed(
        url: String,
        navController: NavController,
        makoCatDFP: MakoCatDFP?,
    ) {
        val args = Bundle().apply {
            putBoolean("shouldDisplayBackButton", true)
            putString("url", url)
            putParcelable("mako_cat_dfp", makoCatDFP)
        }
        navController.navigate(R.id.feedFragment, args, buildNavOptions())
    }

    private fun buildNavOptionsWithAnimation(): NavOptions {
        return NavOptions.Builder()
            .setEnterAnim(R.anim.slide_in_right)  // Animation when navigating in
            .setExitAnim(R.anim.slide_out_left)    // Animation when navigating out
            .setPopEnterAnim(R.anim.slide_in_left)// Animation when returning to this page (popping)
            .setPopExitAnim(R.anim.slide_out_right) // Animation when leaving this page (popping)
            .setLaunchSingleTop(false)
            .setRestoreState(true) // Restore the previous navigation state
            .build()
    }

    private fun createPlayBundleFromUrl(url: String): Bundle {
        return try {
            val parsedUrl = Uri.parse(url)
            // Query names are compared case-insensitively, and the first name matching either
            // spelling is used.
            val vcmId = parsedUrl.queryParameterNames
                .find { it.equals("vcmid", true) || it.equals("videoid", true) }
                ?.let { parsedUrl.getQueryParameter(it) }

            val channelId = parsedUrl.queryParameterNames
                .find { it.equals("subchannelid", true) || it.equals("channelid", true) }
                ?.let { parsedUrl.getQueryParameter(it) }

            // subchannelid satisfies both the channel and the gallery lookups, e.g.
            // ?VideoId=5&subChannelId=9 gives vcmId 5, channelId 9 and galleryChannelId 9.
            val galleryChannelId = parsedUrl.queryParameterNames
                .find { it.equals("gallerychannelid", true) || it.equals("subchannelid", true) }
                ?.let { parsedUrl.getQueryParameter(it) }

            // Partial IDs are dropped: any missing one yields an empty Bundle, which
            // navigateToPlayer takes as the signal to use the teaser instead.
            if (vcmId != null && channelId != null && galleryChannelId != null) {
                bundleOf(
                    "vcmId" to vcmId,
                    "channelId" to channelId,
                    "galleryChannelId" to galleryChannelId,
                )
            } else {
                Bundle()
            }
        } catch (e: Exception) {
            Bundle()
        }
    }



    /**
     * All three IDs must be non-blank, otherwise an empty Bundle is returned. Unlike the URL path,
     * this one also carries domoPlay.
     */
    fun createPlayBundleFromPlayVideoInTeaser(playVideoInTeaser: PlayVideoInTeaser): Bundle {
        return if(
            (playVideoInTeaser.videoVcmId.isNotBlank() && playVideoInTeaser.videoChannelId.isNotBlank() && playVideoInTeaser.videoGalleryChannelId.isNotBlank())
        ) {
            bundleOf(
                "vcmId" to playVideoInTeaser.videoVcmId,
                "channelId" to playVideoInTeaser.videoChannelId,
                "galleryChannelId" to playVideoInTeaser.videoGalleryChannelId,
                "domoPlay" to playVideoInTeaser.domoPlay,
            )
        } else {
            Bundle()
        }
    }




    fun  findRoutingAndIuByUrl(url: String): RoutingResult {
        // Fallback ad unit: the three config strings joined with no separator. It is used when no
        // pattern matches or the matching pattern's iu is blank.
        val defaultIu = MainConfig.params.defaultIU + MainConfig.params.secondPreloadUI + MainConfig.params.interstitialAdUnit

        for (routing in routingData) {
            for (pattern in routing.patterns) {
                try {
                    // matches needs the whole URL to fit the expression, not just a part of it;
                    // each expression is compiled again on every call.
                    if (pattern.expression.toRegex().matches(url)) {
                        // A non-blank iu gets a leading slash if it lacks one, e.g. "news/main"
                        // becomes "/news/main".
                        val iu = pattern.iu!!.takeIf { it.isNotBlank() }?.let {
                            if (it.startsWith("/")) it else "/$it"
                        } ?: defaultIu
                        return RoutingResult(routing, iu)
                    }
                } catch (e: Exception) {
                    // A bad expression is logged and skipped, so later patterns and routings are
                    // still tried.
                    Log.e("findRoutingAndIuByUrl", "Invalid regex: ${pattern.expression}", e)
                }
            }
        }

        return RoutingResult(null, defaultIu)
    }


    /**
     * With singleTop off, navigating to the destination already on top pushes another copy;
     * restoreState brings back any saved state for the destination.
     */
    private fun buildNavOptions(): NavOptions {
        return NavOptions.Builder()
            .setLaunchSingleTop(false)
            .setRestoreState(true)
            .build()
    }
}
