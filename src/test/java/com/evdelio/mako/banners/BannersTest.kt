/*
 * These tests cover the banner code. AdsManager is fed from the stub server by Legacy.startApp,
 * BottomBanner loads ads into a WebView, AdsConfiguration parses the banner XML, and AdLandingPage
 * and MaavaronActivity show the pages. Robolectric's WebView does not load pages or fire client
 * callbacks on its own. The tests therefore call onPageFinished and shouldOverrideUrlLoading on
 * the shadow's webViewClient, then advance the main looper to run what those callbacks posted.
 * Private members are reached by reflection.
 */
package com.evdelio.mako.banners

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.test.core.app.ApplicationProvider
import com.evdelio.mako.Legacy
import com.evdelio.mako.Running
import com.evdelio.mako.Running.waitFor
import com.evdelio.mako.R
import com.evdelio.mako.ui.ChannelList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BannersTest {
    @Test
    fun bottomBannerShowsTheAreasAdAndOpensItsLandingPage() {
        Legacy.startApp()
        // The banner configuration loads asynchronously, so the test waits until the "channels"
        // area has a bottom banner.
        waitFor { AdsManager.getInstance().getBannerInfo("channels", "bottom") != null }
        val screen = Robolectric.buildActivity(ChannelList::class.java).setup().get()
        // Reads the private bottomBanner field of the AdsManager singleton to reach its WebView.
        val banner = AdsManager::class.java.getDeclaredField("bottomBanner").apply { isAccessible = true }.get(AdsManager.getInstance()) as BottomBanner
        val ad = banner.mCurrBannerWebView
        // The ad HTML is loaded through loadDataWithBaseURL, not a URL, so the test waits for that
        // call.
        waitFor { shadowOf(ad).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(ad).lastLoadDataWithBaseURL.data.contains("background-color:#1E88E5; color:#FFFFFF; text-align:center; line-height:50px;\">מודעה לדוגמה"))
        // Simulates the end of loading, after which the banner attaches itself to the screen's ad
        // container.
        shadowOf(ad).webViewClient.onPageFinished(ad, null)
        shadowOf(Looper.getMainLooper()).idle()
        val container = screen.findViewById<LinearLayout>(R.id.ad)
        assertEquals(View.VISIBLE, container.visibility)
        // The WebView itself becomes the container's first child.
        assertEquals(ad, container.getChildAt(0))

        val landing = Running.server + "/legacy/banners/landing.html"
        // Simulates a tap on the ad. The landing page is started through the application context,
        // so the intent is read from the application's shadow.
        shadowOf(ad).webViewClient.shouldOverrideUrlLoading(ad, landing)
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(AdLandingPage::class.java.name, opened.component!!.className)
        assertEquals(landing, opened.getStringExtra("url"))
    }

    @Test
    fun bottomBannerTellsTheCallerOfNoAd() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val info = AdsConfiguration.BannerInfo().apply { url = Running.server + "/legacy/banners/none.html" }
        var noAd = false
        // The fourth argument is the no-ad callback, which flips the flag when none.html yields no
        // ad.
        BottomBanner(context, LinearLayout(context), info, { noAd = true }, null, false).loadAd()
        waitFor { noAd }
    }

    @Test
    fun bottomBannerReadyTwiceRefreshesOnce() {
        Legacy.startApp()
        waitFor { AdsManager.getInstance().getBannerInfo("channels", "bottom") != null }
        val info = AdsManager.getInstance().getBannerInfo("channels", "bottom")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = LinearLayout(host).also { host.setContentView(it) }
        var loads = 0
        val banner = object : BottomBanner(host, container, info, null, null, true) {
            // Counts every loadAd, including the ones the banner triggers itself.
            override fun loadAd() { loads++; super.loadAd() }
        }
        banner.loadAd()
        val ad = banner.mCurrBannerWebView
        waitFor { shadowOf(ad).webViewClient != null }
        // Reports ready twice, advancing two seconds after each.
        repeat(2) {
            shadowOf(ad).webViewClient.onPageFinished(ad, null)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(info.refreshTime))
        // One initial load plus a single refresh after refreshTime seconds; the second ready must
        // not schedule another.
        assertEquals(2, loads)
    }

    @Test
    fun adsConfigurationReadsAreasWrittenWithoutSpaces() {
        val conf = AdsConfiguration(Running.server + "/legacy/banners/config.xml", null)
        // createFromXML is private and takes the raw XML, with no whitespace between the areas.
        AdsConfiguration::class.java.getDeclaredMethod("createFromXML", String::class.java).apply { isAccessible = true }
            .invoke(conf, "<mako_banners><area alias=\"a\"><banner type=\"bottom\" url=\"u\"/></area><area alias=\"b\"><banner type=\"bottom\" url=\"v\"/></area></mako_banners>")
        // Both areas are keyed by their alias.
        assertEquals(setOf("a", "b"), conf.hBannerAreas.keys)
    }

    @Test
    fun adLandingPageShowsThePageAndSendsStoreLinksToTheStore() {
        val url = Running.server + "/legacy/banners/landing.html"
        val screen = Robolectric.buildActivity(AdLandingPage::class.java, Intent().putExtra("url", url)).setup().get()
        val web = screen.findViewById<WebView>(R.id.landingPage)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://market.android.com/details?id=app.id")
        // A web store link is rewritten to the market: scheme and started for a result.
        assertEquals("market://details?id=app.id", shadowOf(screen).nextStartedActivityForResult.intent.dataString)

        // With this flag on, starting an intent that no activity resolves throws, so the geo link
        // has no handler and the page finishes instead.
        shadowOf(screen.application).checkActivities(true)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "geo:0,0?q=x")
        assertTrue(screen.isFinishing)
    }

    @Test
    fun maavaronActivityShowsTheAreasInterstitial() {
        Legacy.startApp()
        waitFor { AdsManager.getInstance().getBannerInfo("news", "maavaron") != null }
        val info = AdsManager.getInstance().getBannerInfo("news", "maavaron")
        // The banner info crosses to the activity as a bundle under "banner_info".
        val screen = Robolectric.buildActivity(MaavaronActivity::class.java, Intent().putExtra("banner_info", info.asBundle)).setup().get()
        val web = screen.findViewById<WebView>(R.id.landingPage)
        assertEquals(Running.server + "/legacy/banners/maavaron.html", shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.onPageFinished(web, null)
        // Once the page has finished, the interstitial closes itself after info.timeout seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(info.timeout))
        assertTrue(screen.isFinishing)

        val clicked = Robolectric.buildActivity(MaavaronActivity::class.java, Intent().putExtra("banner_info", info.asBundle)).setup().get()
        val page = clicked.findViewById<WebView>(R.id.landingPage)
        shadowOf(page).webViewClient.onPageFinished(page, null)
        // A tap on a link in the interstitial closes it and opens the landing page.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, Running.server + "/legacy/banners/landing.html")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(clicked.isFinishing)
        val opened = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(AdLandingPage::class.java.name, opened.component!!.className)
    }
}
