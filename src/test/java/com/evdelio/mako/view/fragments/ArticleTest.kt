/*
 * Robolectric tests that launch the app, open an article from the home lobby and then act out the
 * article page's side by hand. The page's JavaScript bridge calls run on a worker thread through
 * page. Link taps go straight to the web view client's shouldOverrideUrlLoading through tap.
 * Scrolls are touch events sent by swipe. Each test must call openArticle first, because it sets
 * main, which current and the assertions read. Results are checked on the fragment the activity
 * shows, on the intents it starts, and on the reports the server recorded after reportsBefore.
 */
package com.evdelio.mako.view.fragments

import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdelio.mako.R
import com.evdelio.mako.Running
import com.evdelio.mako.activities.MainActivity
import com.google.android.gms.ads.AdView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ArticleTest {
    /**
     * The lobby teaser is found by this exact text, and the share subject must equal it.
     */
    private val a1Title = "הכנסת אישרה את תקציב המדינה בקריאה שלישית"
    private lateinit var main: MainActivity

    private fun find(view: View, text: String) = Running.find(view, text)

    /** The screen shown once the app has left [leaving]. */
    private inline fun <reified T : BaseFragment> current(leaving: BaseFragment? = null): T {
        // Kept outside the lambda so the last matching fragment is still available once the wait
        // returns.
        var fragment: T? = null
        try {
            // Passes only when the current fragment is a T, is not the same instance as leaving,
            // and already has a view. With leaving null, a null fragment fails because null !==
            // null is false.
            Running.waitFor(20) { fragment = main.getCurrentFragment() as? T; fragment.let { it !== leaving && it?.view != null } }
        } catch (e: AssertionError) {
            // Replaces the bare timeout with the expected type and the url arguments of the screen
            // left and the screen shown, so a failure says where navigation went instead.
            throw AssertionError("${T::class.simpleName} not shown after ${leaving?.arguments?.getString("url")}: ${main.getCurrentFragment()?.arguments?.getString("url")}")
        }
        // Not null here, because the wait returned only after the condition held for a fragment
        // with a view.
        return fragment!!
    }

    /** The app from its launcher; a tap on the home lobby's teaser of article a1. */
    private fun openArticle(): WebViewFragment {
        // startMain returns an activity controller, and get() gives the running MainActivity.
        main = Running.startMain().get()
        val lobby = current<LobbyFragment>()
        // The teaser text can arrive after the lobby's view exists, so the test polls for it.
        Running.waitFor(20) { find(lobby.requireView(), a1Title) != null }
        var teaser = find(lobby.requireView(), a1Title)!!
        // Climbs from the matched text view to the row that is a direct child of the RecyclerView,
        // and that row is clicked. With no RecyclerView ancestor, the climb ends in a failed cast
        // at the root.
        while (teaser.parent !is RecyclerView) teaser = teaser.parent as View
        teaser.performClick()
        // The type is inferred as WebViewFragment from the return type.
        return current()
    }

    /** The page's script calls the bridges on the web view's own thread. */
    private fun page(calls: () -> Unit) {
        // Collects anything thrown on the worker thread, because an exception there would not fail
        // the test by itself.
        var error: Throwable? = null
        // join blocks until every call has returned, so the assertions that follow see the
        // bridges' effects.
        thread { try { calls() } catch (e: Throwable) { error = e } }.join()
        // Rethrows the worker's failure on the test thread.
        error?.let { throw it }
    }

    /**
     * Returns the client's verdict: true means the app took the link, false lets the web view load
     * it. The gesture flag defaults to true, and an in-page anchor is tapped with false.
     */
    private fun tap(webView: WebView, url: String, gesture: Boolean = true) =
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            // Only the URL and the gesture flag vary. Every request is a main-frame, non-redirect
            // GET with no headers.
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = gesture
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        })

    /**
     * Sends down, move and up events at x = 100, all at time 0. From 600 to 300 the finger moves
     * up, which scrolls the page down.
     */
    private fun swipe(view: View, fromY: Float, toY: Float) =
        listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY).forEach { (action, y) ->
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }

    /**
     * JUnit builds a new instance for each test, so this count marks where that test's reports
     * begin.
     */
    private val reportsBefore = Running.reportCount()

    /** Whether the server recorded a report, since this test began, whose fields hold [pairs]. */
    private fun reported(vararg pairs: Pair<String, String>): Boolean =
        Running.reports(reportsBefore).any { body -> pairs.all { (k, v) -> body.optString(k) == v } }

    @Test
    fun aTeaserOpensItsArticleShownOnceCommittedWithCommentsCountShareAndItsCommentsPage() {
        // openArticle also sets main for the rest of the test.
        val article = openArticle()
        val server = Running.server
        val webView = article.webView!!
        assertEquals("$server/news/articles/a1.html", shadowOf(webView).lastLoadedUrl)
        // The web view stays invisible until onPageCommitVisible is called below.
        assertEquals(View.INVISIBLE, webView.visibility)

        // These are the two objects the page's script reaches by the names Android and
        // AndroidNativeBridge.
        val android = shadowOf(webView).getJavascriptInterface("Android") as WebViewFragment.JavaScriptInterface
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidNativeBridge") as WebViewFragment.AndroidNativeBridgeInterface
        // The count is read from the same JSON the server serves, so the header is fed the number
        // it is expected to show, which is 2.
        val count = JSONObject(URL("$server/comments/a1.json").readText()).getInt("count")
        page {
            android.setShareFields(a1Title, "$server/news/articles/a1.html", "$server/news/articles/a1.html", "")
            android.setMakoCatDFP("""{"iu": "/news/article", "cust_params": {"section": "פוליטיקה"}}""")
            bridge.talkbacksClickData("""{"clicked_item_id": "comments", "item_id": "a1", "type": "article"}""")
            bridge.domoReportBridge("""{"event_name": "page_view", "data": {"item_id": "a1", "content_type": "article"}}""")
            // An empty count comes first, and the header must still end up showing the real count
            // sent after it.
            bridge.talkbacksCountBridge("")
            bridge.talkbacksCountBridge(count.toString())
        }
        // Committing the page is what makes the web view visible.
        shadowOf(webView).webViewClient.onPageCommitVisible(webView, "$server/news/articles/a1.html")
        Running.waitFor { webView.visibility == View.VISIBLE }
        val header = article.requireView()
        // The header updates asynchronously, so the test polls rather than asserting once.
        Running.waitFor { header.findViewById<TextView>(R.id.numberOfComments).text == "2" }
        assertTrue(header.findViewById<View>(R.id.withComments).isShown)
        Running.waitFor { reported("event_type" to "page_view", "item_id" to "a1") }

        header.findViewById<View>(R.id.share).performClick()
        // The started intent wraps the share intent in EXTRA_INTENT, and the subject and text are
        // read from that inner intent.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(a1Title, share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("$server/news/articles/a1.html", share.getStringExtra(Intent.EXTRA_TEXT))

        // The page's ad unit is the sticky banner's; it shows when the page scrolls down, the comments button when it scrolls up.
        Running.waitFor { (main.findViewById<ViewGroup>(R.id.ad_view_container).getChildAt(0) as? AdView)?.adUnitId == "/news/article" }
        swipe(webView, 600f, 300f)
        Running.waitFor { main.findViewById<View>(R.id.ad_banner).isShown && !header.findViewById<View>(R.id.withComments).isShown }
        swipe(webView, 300f, 600f)
        Running.waitFor { header.findViewById<View>(R.id.withComments).isShown }
        // The click does not navigate directly: it asks the page for the comments URL through
        // window.riaComments.getUrl().
        header.findViewById<View>(R.id.withComments).performClick()
        assertEquals("window.riaComments.getUrl()", shadowOf(webView).lastEvaluatedJavascript)
        // The test answers that callback with a JSON-quoted string, the form evaluateJavascript
        // returns results in.
        shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue("\"$server/comments/a1.html\"")
        val comments = current<ArticleCommentsFragment>()
        // This click report uses the data given to talkbacksClickData earlier. It is sent only
        // once the comments button is clicked.
        Running.waitFor { reported("event_type" to "click", "clicked_item_id" to "comments", "item_id" to "a1") }
        // The comments page's web view is the first child of webViewcontainer.
        val commentsView = shadowOf(comments.requireView().findViewById<ViewGroup>(R.id.webViewcontainer).getChildAt(0) as WebView)
        assertEquals("$server/comments/a1.html", commentsView.lastLoadedUrl)
        // The count of 2 set on the article carries over into the comments screen's header.
        assertEquals("2 תגובות", comments.requireView().findViewById<TextView>(R.id.numberOfComments).text)
        // The bottom navigation is hidden while the comments show.
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.bottomNavigationView).visibility)

        val commentsBridge = commentsView.getJavascriptInterface("AndroidNativeBridge") as ArticleCommentsFragment.AndroidNativeBridgeInterface
        page {
            commentsBridge.domoReportBridge("""{"event_name": "page_view", "data": {"item_id": "a1", "content_type": "talkbacks"}}""")
            // openUrl from the comments page opens a new article screen.
            commentsBridge.openUrl("$server/news/articles/a3.html")
        }
        Running.waitFor { reported("event_type" to "page_view", "content_type" to "talkbacks") }
        assertEquals("$server/news/articles/a3.html", shadowOf(current<WebViewFragment>().webView!!).lastLoadedUrl)

        // Back leaves the a3 article for the comments screen, whose own back button returns to the
        // same article instance with its view in place.
        main.onBackPressedDispatcher.onBackPressed()
        current<ArticleCommentsFragment>().requireView().findViewById<View>(R.id.back_btn).performClick()
        Running.waitFor { main.getCurrentFragment() === article && article.view != null }
    }

    @Test
    fun linksTappedInAnArticleOpenTheirArticleOrLobbyAndUnknownOnesOpenOutside() {
        val article = openArticle()
        val server = Running.server
        val webView = article.webView!!
        // The page's own loads stay in it.
        assertFalse(tap(webView, "$server/news/articles/a1.html#top", gesture = false))

        // The article host is served from the article base.
        assertTrue(tap(webView, "https://www.portal.example/news/articles/a3.html"))
        // Passing article to current makes the wait skip the old screen until a new web view
        // screen is on top.
        assertEquals("$server/news/articles/a3.html", shadowOf(current<WebViewFragment>(article).webView!!).lastLoadedUrl)
        main.onBackPressedDispatcher.onBackPressed()
        Running.waitFor { main.getCurrentFragment() === article && article.view != null }

        tap(webView, "$server/mobile/lobby/news.json")
        val lobby = current<LobbyFragment>()
        // The app adds platform=mobileApp to a lobby URL it opens.
        assertEquals("$server/mobile/lobby/news.json?platform=mobileApp", lobby.requireArguments().getString("url"))
        Running.waitFor(20) { find(lobby.requireView(), "חדשות") != null }
        Running.waitFor(20) { reported("event_type" to "page_view", "item_id" to "news") }
        Running.interstitialDone(lobby)
        main.onBackPressedDispatcher.onBackPressed()
        Running.waitFor { main.getCurrentFragment() === article && article.view != null }

        // A web page takes its title from the page.
        tap(webView, "$server/pages/about.html")
        val about = current<WebViewFragment>(article)
        val android = shadowOf(about.webView!!).getJavascriptInterface("Android") as WebViewFragment.JavaScriptInterface
        // setChannelName sets the header title of the screen it is called on.
        page { android.setChannelName("אודות") }
        Running.waitFor { about.requireView().findViewById<TextView>(R.id.title).text == "אודות" }
        // A link the app is opened with while the page shows opens its article.
        about.onDeepLink("$server/news/articles/a5.html")
        val linked = current<WebViewFragment>(about)
        assertEquals("$server/news/articles/a5.html", shadowOf(linked.webView!!).lastLoadedUrl)
        assertTrue(linked.requireArguments().getBoolean("isDeepLink"))
        // Two backs are needed: from the linked page to about, then from about to the article.
        main.onBackPressedDispatcher.onBackPressed()
        main.onBackPressedDispatcher.onBackPressed()
        Running.waitFor { main.getCurrentFragment() === article && article.view != null }

        // A query written with "&" alone is read as a query.
        tap(webView, "https://www.example.org/budget&year=2026")
        // The link is not handled inside the app, so it goes out as an ACTION_VIEW intent and the
        // article stays current. In this example, the first "&" becomes "?".
        val outside = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals("https://www.example.org/budget?year=2026", outside.dataString)
        assertTrue(main.getCurrentFragment() === article)
        // The page's close address leaves it.
        assertTrue(tap(webView, "mako://close"))
        // After close, the home lobby is current again.
        current<LobbyFragment>()
    }
}
