package com.evdelio.mako.banners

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

@RunWith(RobolectricTestRunner::class)
class BannersTest {
    @Test
    fun bottomBannerShowsTheAreasAdAndOpensItsLandingPage() {
        Legacy.startApp()
        waitFor { AdsManager.getInstance().getBannerInfo("channels", "bottom") != null }
        val screen = Robolectric.buildActivity(ChannelList::class.java).setup().get()
        val banner = AdsManager::class.java.getDeclaredField("bottomBanner").apply { isAccessible = true }.get(AdsManager.getInstance()) as BottomBanner
        val ad = banner.mCurrBannerWebView
        waitFor { shadowOf(ad).lastLoadData != null }
        assertTrue(shadowOf(ad).lastLoadData.data.contains("מודעה לדוגמה"))
        shadowOf(ad).webViewClient.onPageFinished(ad, null)
        shadowOf(Looper.getMainLooper()).idle()
        val container = screen.findViewById<LinearLayout>(R.id.ad)
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(ad, container.getChildAt(0))

        val landing = Running.server + "/legacy/banners/landing.html"
        shadowOf(ad).webViewClient.shouldOverrideUrlLoading(ad, landing)
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(AdLandingPage::class.java.name, opened.component!!.className)
        assertEquals(landing, opened.getStringExtra("url"))
    }

    @Test
    fun adLandingPageShowsThePageAndSendsStoreLinksToTheStore() {
        val url = Running.server + "/legacy/banners/landing.html"
        val screen = Robolectric.buildActivity(AdLandingPage::class.java, Intent().putExtra("url", url)).setup().get()
        val web = screen.findViewById<WebView>(R.id.landingPage)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://market.android.com/details?id=app.id")
        assertEquals("market://details?id=app.id", shadowOf(screen).nextStartedActivityForResult.intent.dataString)
    }

    @Test
    fun maavaronActivityShowsTheAreasInterstitial() {
        Legacy.startApp()
        waitFor { AdsManager.getInstance().getBannerInfo("news", "maavaron") != null }
        val info = AdsManager.getInstance().getBannerInfo("news", "maavaron")
        val screen = Robolectric.buildActivity(MaavaronActivity::class.java, Intent().putExtra("banner_info", info.asBundle)).setup().get()
        assertEquals(Running.server + "/legacy/banners/maavaron.html", shadowOf(screen.findViewById<WebView>(R.id.landingPage)).lastLoadedUrl)
    }
}
