/*
 * Shows one web page in a WebView under a collapsible app bar, and links the page's JavaScript to
 * native navigation, reporting, header and ad handling. init() runs from onViewCreated. It reads
 * the page type, url and makoCatDFP from the arguments, then builds or re-attaches the WebView and
 * wires up the web view client and the two JavaScript interfaces. For articles it also lets scroll
 * direction drive the header. The page stays INVISIBLE behind a skeleton until
 * viewModel.canShowContent emits true; then it is shown, and the skeleton is removed or a pending
 * deep link is routed. Interstitial callbacks set viewModel.setFinishInterstitial and
 * mainViewModel.updateReportPvState. Bridge methods are called off the main thread, so those that
 * touch views post their work to it.
 */
package com.evdelio.mako.view.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.evdelio.mako.BuildConfig
import com.evdelio.mako.databinding.WebViewFragmentBinding
import com.evdelio.mako.managers.CustomWebViewClient
import com.evdelio.mako.managers.InterstitialManager
import com.evdelio.mako.managers.RoutingManager
import com.evdelio.mako.model.Header
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.AppUtils.isEmpty
import com.evdelio.mako.utils.AppUtils.toPreload
import com.evdelio.mako.utils.BottomNavBarState
import com.evdelio.mako.utils.Callbacks
import com.evdelio.mako.utils.PageType
import com.evdelio.mako.utils.Preload
import com.evdelio.mako.view.MotionWebView
import com.evdelio.mako.viewModels.MainConfig
import com.evdelio.mako.viewModels.WebViewFragmentVM
import com.google.android.gms.ads.MobileAds
import com.google.android.material.appbar.AppBarLayout
import com.keshet.v1.model.MakoCatDFP
import com.jalnovan.kscore.helpers.DeepLinkManager
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.helpers.EventType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class WebViewFragment : BaseFragment(), Callbacks.CustomWebViewClientCallbacks {
    /**
     * Scoped to this fragment. It holds the url, titles, share fields, comment count, deep link
     * url and the stored page view data.
     */
    override val viewModel: WebViewFragmentVM by viewModels()
    /**
     * Non-null only between onCreateView and onDestroyView. Every access is null-safe, so
     * callbacks that arrive after the view is gone change nothing.
     */
    private var binding: WebViewFragmentBinding? = null
    /**
     * Outlives onDestroyView. When the view is recreated, init re-adds this same instance instead
     * of creating and loading a new one.
     */
    var webView: WebView? = null
    protected val scrollDeltaYThreshold = MainConfig.params.scrollDeltaYThreshold
    /**
     * Parsed in init from the "WebViewType" argument. It selects the header, ad and scroll
     * behaviour, and setChannelName acts only when it is WEBVIEW.
     */
    var pageType = PageType.NONE
    /**
     * The last non-empty JSON received through talkbacksClickData. commentsClick sends it with the
     * click event, and it starts empty.
     */
    private var talkbackClickData: JSONObject = JSONObject()
    val TAG = "WebViewFragment-OOO"


    /**
     * Returns false when arguments or the key are missing. When true, shouldShowInterstitial
     * returns false and canReloadWebPage sets the finish-interstitial flag.
     */
    private fun isDeeplink(): Boolean {
        return arguments?.getBoolean("isDeepLink") ?: false
    }

    @SuppressLint("SetJavaScriptEnabled", "ResourceAsColor")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        Log.i("WebViewFragment", "onCreateView $binding")
        // Only the layout is inflated here. The WebView is created and added to webViewcontainer
        // later, in init.
        binding = WebViewFragmentBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        unregisterFromInterstitial()
    }

    @SuppressLint("StringFormatInvalid")
    fun init() {
        Log.i("WebViewFragment", "init")
        // Listeners are attached first. This works because init is called from onViewCreated,
        // after binding exists.
        handleHeaderButtonsClickListener()
        // valueOf is case-sensitive and throws on unknown names; the catch maps that to NONE. For
        // example, "ARTICLE" gives ARTICLE, while "article", a missing key or a null arguments
        // bundle gives NONE.
        pageType = try {
            arguments?.getString(
                "WebViewType", PageType.NONE.toString()
            )?.let { PageType.valueOf(it) }
                ?: PageType.NONE
        } catch (e: Exception) {
            PageType.NONE
        }
        if (pageType != PageType.NOHEADER) {
            setHeader(
                Header(
                    tapToTopEnabled = true,
                    expand = true,
                    titleText = viewModel.pageTitle,
                    backButton = false,
                    shouldCollapsed = true,
                    titleVisibility = viewModel.pageTitle.isBlank(),
                    numberOfComments = viewModel.numOfComments,

                    )
            )
        } else {
            // On API 33 and above the typed getParcelable overload is used, and the deprecated one
            // below that. An absent value becomes an empty MakoCatDFP.
            makoCatDFP = if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) arguments?.getParcelable(
                "mako_cat_dfp", MakoCatDFP::class.java
            ) ?: MakoCatDFP()
            else arguments?.getParcelable<MakoCatDFP>("mako_cat_dfp") ?: MakoCatDFP()
            val iu = makoCatDFP.iu
            // For NOHEADER pages, an interstitial is loaded right away when the ad unit is set and
            // differs from the configured default. A leading slash is added if missing, so "a/b"
            // becomes "/a/b". Preload is forced to FALSE, and this fragment receives the
            // callbacks.
            if (iu.isNotBlank() && iu != MainConfig.params.defaultIU) {
                val keshetAdUnit = if (!iu.startsWith("/")) "/$iu" else iu
                InterstitialManager.loadInterstitial(
                    makoCatDfp = makoCatDFP.copy(
                        preload = Preload.FALSE, iu = keshetAdUnit
                    ), api = false, context = requireContext(), this
                )
            }
        }

        @Suppress(
            "DEPRECATION"
        )
        // A WebView that survived an earlier onDestroyView is re-added with its page still loaded.
        // The skeleton is hidden at once and the nav bar is reset, then init returns without
        // reloading or re-registering anything.
        if (webView != null || isAdded.not()) {
            binding?.webViewcontainer?.addView(webView)
            removeSkeleton()
            // Every reset in this class sends up first and then collapsing, in that order.
            mainViewModel.setBottomNavBarState(
                BottomNavBarState.up
            )
            mainViewModel.setBottomNavBarState(
                BottomNavBarState.collapsing
            )
            return
        }
        // Starts INVISIBLE. canReloadWebPage shows it once canShowContent emits true.
        webView = MotionWebView(requireContext()).apply {
            visibility = View.INVISIBLE
        }
        binding?.webViewcontainer?.addView(webView)

        // A missing "url" argument is a null String?, and calling toString() on it produces the
        // text "null", not an empty string.
        viewModel.url = arguments?.getString("url").toString()
        viewModel.url = AppUtils.fixHost(viewModel.url)

        webView?.loadUrl(viewModel.url)
        // On the NOHEADER path makoCatDFP was already read above. For other page types it is read
        // here, but only if nothing has filled it yet.
        if (makoCatDFP.isEmpty())
            makoCatDFP = if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) arguments?.getParcelable(
                "mako_cat_dfp", MakoCatDFP::class.java
            ) ?: MakoCatDFP()
            else arguments?.getParcelable<MakoCatDFP>("mako_cat_dfp")
                ?: MakoCatDFP()
        // An article with an ad unit hands its DFP data to the shared main view model for the
        // bottom banner.
        if (pageType == PageType.ARTICLE && makoCatDFP.iu.isNotBlank()) {
            mainViewModel.bottomBannerMakoCatDFP = makoCatDFP
        }
        mainViewModel.setBottomNavBarState(BottomNavBarState.up)
        mainViewModel.setBottomNavBarState(BottomNavBarState.collapsing)
        setupWebViewSettings()

        // Add Google Ads SDK to WebView, attach JS object, and set WebView client
        webView?.let { wv: WebView ->
            MobileAds.registerWebView(wv)
            // The page's JavaScript sees these objects as window.AndroidNativeBridge and
            // window.Android. Only their @JavascriptInterface methods are callable from the page.
            webView?.addJavascriptInterface(
                AndroidNativeBridgeInterface(), "AndroidNativeBridge"
            )
            webView?.addJavascriptInterface(JavaScriptInterface(), "Android")
            // The client is given pageType and this fragment as its callbacks receiver. Its
            // page-error lambda does nothing.
            webView?.webViewClient = object : CustomWebViewClient(pageType, onPageErrorCallBack = {}, this@WebViewFragment) {
                override fun onPageCommitVisible(view: WebView?, url: String?) {
                    super.onPageCommitVisible(view, url)
                    Log.d(TAG, "onPageCommitVisible ")
                    // The first commit of visible content marks enough progress. isFirst returns
                    // the opposite of this flag.
                    viewModel.setEnoughProgress(true)
                }
            }
        }

        // NOHEADER pages do not wait for an interstitial: the finish flag is set at once, the nav
        // bar goes down without a banner, and tap-to-top is turned off.
        if (pageType == PageType.NOHEADER) {
            viewModel.setFinishInterstitial(true)
            mainViewModel.setBottomNavBarState(
                BottomNavBarState.down_no_banner
            )
            setHeader(
                Header(
                    tapToTopEnabled = false,
                    expand = true,
                    numberOfComments = viewModel.numOfComments,
                )
            )
        }
        // For articles, scrolling up raises the nav bar and shows the tap-to-top header. Scrolling
        // down lowers the nav bar and turns tap-to-top off.
        if (pageType == PageType.ARTICLE) {
            (webView as? MotionWebView)?.apply {
                setOnMotionDirectionListener(
                    object : MotionWebView.OnMotionDirectionListener {
                        override fun onScrollUp() {
                            mainViewModel.setBottomNavBarState(
                                BottomNavBarState.up
                            )
                            setHeader(
                                Header(
                                    backButton = false,
                                    titleText = "",
                                    titleVisibility = true,
                                    tapToTopEnabled = true,
                                    numberOfComments = viewModel.numOfComments,
                                    shouldCollapsed = true,
                                )
                            )
                        }

                        override fun onScrollDown() {
                            mainViewModel.setBottomNavBarState(
                                BottomNavBarState.down
                            )
                            setHeader(
                                Header(
                                    tapToTopEnabled = false,
                                    expand = true,
                                )
                            )
                        }
                    })
            }
        } else if (pageType != PageType.NOHEADER) {
            // Any type other than ARTICLE or NOHEADER gets a fixed header with tap-to-top and no
            // back button.
            setHeader(
                Header(
                    titleText = "",
                    titleVisibility = false,
                    tapToTopEnabled = true,
                    expand = true,
                    backButton = false,
                    numberOfComments = viewModel.numOfComments,
                    shouldCollapsed = true,
                )
            )
        }
        arguments?.let { arg ->
            Log.i("DANI TEST", viewModel.url)
        }
    }

    /**
     * Runs every time canShowContent emits true, so it must be safe to repeat. A pending deep link
     * takes priority over simply revealing the page.
     */
    fun canReloadWebPage() {
        webView?.visibility = View.VISIBLE
        Log.d(TAG, "canReloadWebPage ")
        if (isDeeplink())
            viewModel.setFinishInterstitial(true)
        if (viewModel.deepLinkUrl.isBlank()) {
            removeSkeleton()
        } else handleDeepLink()

    }

    /**
     * Maps a Header onto the views and does nothing while binding is null. The title text always
     * comes from viewModel.pageTitle, not from headerData.titleText.
     */
    @SuppressLint("SetTextI18n")
    fun setHeader(
        headerData: Header
    ) {
        binding?.appBar?.let {
            AppUtils.adjustHeaderWithStatusBar(
                it, activity,
                MainConfig.appHeader.mobileBackground
            )
        }
        // Color.parseColor throws on a malformed string, so the configured color is applied only
        // after isValidColor accepts it.
        if (headerData.showHeader && AppUtils.isValidColor(MainConfig.appHeader.mobileBackground))
            binding?.appBar?.setBackgroundColor(Color.parseColor(MainConfig.appHeader.mobileBackground))
        binding?.title?.text = viewModel.pageTitle
        binding?.title?.visibility = View.VISIBLE
        binding?.appBar?.setExpanded(headerData.showHeader)
        (binding?.collapsing?.layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags =
            if (headerData.collapsingHeader
            ) AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
            else 0
        binding?.backBtn?.visibility = if (headerData.backButton) View.VISIBLE else View.GONE
        binding?.btnToShow?.visibility = if (headerData.rightIcon) View.VISIBLE else View.GONE
        // The comment icons depend on rightIcon and the count. With rightIcon true, a count of 0
        // shows emptyComments, while 12 shows withComments with the text "12". A count of 0 leaves
        // the number text empty.
        binding?.emptyComments?.visibility =
            if (headerData.rightIcon && headerData.numberOfComments == 0) View.VISIBLE else View.GONE
        binding?.withComments?.visibility =
            if (headerData.rightIcon && headerData.numberOfComments > 0) View.VISIBLE else View.GONE
        binding?.numberOfComments?.text =
            if (headerData.numberOfComments > 0) headerData.numberOfComments.toString() else ""

    }

    @SuppressLint("UnsetStaticWebViewAPI")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.i("WebViewFragment", "onViewCreated")
        // Runs after the view exists, so binding is non-null throughout init.
        init()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled on stop and restarts each time the view reaches STARTED.
            // Because of this, canReloadWebPage may run again after every restart.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.canShowContent.collect { canShowContent ->
                    if (canShowContent)
                        canReloadWebPage()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Drops the push id so that a page view reported after resuming does not carry it, and
        // resets the deep link state.
        viewModel.domoPageViewLocal.remove("push_id")
        DeepLinkManager.reset()
    }

    override fun onDestroy() {
        super.onDestroy()
        // When the fragment is destroyed, the nav bar is sent up and then made sticky for whatever
        // screen follows.
        mainViewModel.setBottomNavBarState(
            BottomNavBarState.up
        )
        mainViewModel.setBottomNavBarState(
            BottomNavBarState.sticky
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A View can have only one parent. Removing the WebView here lets init add the same
        // instance to the next view's container without addView throwing.
        binding?.webViewcontainer?.removeAllViews()
        binding = null

    }

    private fun handleHeaderButtonsClickListener() {
        binding?.emptyComments?.setOnClickListener {
            commentsClick()
        }
        binding?.withComments?.setOnClickListener {
            commentsClick()
        }
        binding?.share?.setOnClickListener {
            share()
        }
        binding?.backBtn?.setOnClickListener {
            // Besides navigating back, this hides the back button and the right-hand icon group.
            this@WebViewFragment.onBackPressed()
            binding?.backBtn?.visibility = View.GONE
            binding?.btnToShow?.visibility = View.GONE
        }

    }

    private fun setupWebViewSettings() {
        webView?.apply {
            // Static and process-wide. Remote debugging of web contents is on only in debug
            // builds.
            WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)
            setBackgroundColor(Color.WHITE)
            settings.apply {
                javaScriptEnabled = true // Use ONLY if ALL WebView content is trusted
                // an example of how to protect your code against XSS attacks when using
                // setJavascriptEnabled(true)" is to only load JavaScript in your app from
                // local files packaged in your APK.
                domStorageEnabled = true
                loadsImagesAutomatically = true
                // Every load goes to the network and skips the HTTP cache.
                cacheMode = WebSettings.LOAD_NO_CACHE
                allowFileAccess = true
                javaScriptCanOpenWindowsAutomatically = false
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                useWideViewPort = true
                loadWithOverviewMode = true
                setSupportZoom(false)
                displayZoomControls = false
            }
        }
    }

    /**
     * Sends the click report with the stored talkback data, then asks the page for the comments
     * url. evaluateJavascript returns the result JSON-encoded, so a string value comes back
     * wrapped in quotes; removeSurrounding strips them, turning "\"abc\"" into "abc" before
     * routing.
     */
    fun commentsClick() {
        viewModel.genericReport(
            EventType.click, talkbackClickData
        )
        webView?.evaluateJavascript(
            "window.riaComments.getUrl()"
        ) {
            RoutingManager.navigateTo(
                it.removeSurrounding("\""), findNavController(),
                requireActivity(), makoCatDFP = makoCatDFP,
                numberOfComments = viewModel.numOfComments,
            )
        }

    }

    override fun onResume() {
        // If an interstitial was already shown, the page-view report state is set to (true, true)
        // before the base class resumes.
        if (mainViewModel.reportState.value.interstitialAlreadyShown) mainViewModel.updateReportPvState(true, true)
        super.onResume()
    }

    /**
     * The ad is shown only while the fragment is attached, because requireActivity throws
     * otherwise.
     */
    override fun onInterstitialReady() {
        super.onInterstitialReady()
        if (isAdded) {
            Log.d(TAG, "onInterstitialReady: ")
            InterstitialManager.showInterstitial(requireActivity())
        }
    }

    /**
     * When an interstitial is about to show, page content is released but page-view reporting is
     * held with (false, false).
     */
    override fun onInterstitialToShow() {
        super.onInterstitialToShow()
        Log.d(TAG, "onInterstitialToShow: ")
        viewModel.setFinishInterstitial(true)
        mainViewModel.updateReportPvState(false, false)
    }

    /**
     * Dismissal, like failure below, releases the content and sets the report state back to (true,
     * true).
     */
    override fun onInterstitialDismissed() {
        super.onInterstitialDismissed()
        viewModel.setFinishInterstitial(true)
        Log.d(TAG, "onInterstitialDismissed: ")
        mainViewModel.updateReportPvState(true, true)
    }

    override fun onInterstitialOnScreen() {

    }

    override fun onInterstitialError() {

    }

    override fun onInterstitialDismissedAndDomoPageViewReady() {
        // Do Nothing
    }

    override fun onInterstitialFailed() {
        viewModel.setFinishInterstitial(true)
        Log.d(TAG, "onInterstitialFailed: ")
        mainViewModel.updateReportPvState(true, true)
    }

    override fun onInterstitialLoading() {

    }

    override fun initInterstitial() {

    }


    override fun onAppBackground() {

    }

    override fun onAppForeground() {

    }

    private fun showPageContent() {
        if (viewModel.deepLinkUrl.isBlank()) {
            removeSkeleton()
        } else {
            handleDeepLink()
        }
    }

    /**
     * Skips the work when the fragment is detached. The animation is cleared before the view is
     * hidden.
     */
    private fun removeSkeleton() {
        if (isAdded) {
            binding?.skeletonLayout?.root?.clearAnimation()
            binding?.skeletonLayout?.root?.visibility = View.GONE
        }
    }

    /**
     * Repairs links whose query starts with "&". For example, "page&x=1" becomes "page?x=1", while
     * "page?a=1&b=2" is left as it is. These links are routed without DFP data.
     */
    override fun onClick(link: String) {
        val url = if (link.contains("&") && !link.contains("?")) {
            link.replaceFirst("&", "?")
        } else {
            link
        }
        if (isAdded) {
            RoutingManager.navigateTo(
                url = url, findNavController(), requireActivity(),
                makoCatDFP = null,
                numberOfComments = viewModel.numOfComments,
            )
        }
    }

    override fun onExit() {
        onBackPressed()
    }

    /**
     * Synchronized because bridge calls come from a JavaScript thread. The report is sent only
     * when page view data exists and shouldReportPv is set, and the flags are cleared afterwards,
     * so repeated calls do nothing until the view model sets them again.
     */
    override fun reportPv() {
        synchronized(this) {
            if (Utils.isNotEmpty(viewModel.domoPageViewLocal) && viewModel.shouldReportPv) {
                // A non-zero push id marks the view as coming from a push. It is attached to the
                // data and flagged for lobby reporting before the report is sent.
                if (DeepLinkManager.getPushId() != 0) {
                    DeepLinkManager.setShouldReportFromLobby(true)
                    viewModel.domoPageViewLocal.put(
                        "push_id",
                        DeepLinkManager.getPushId()
                    )
                }
                viewModel.updateDomoPageView(viewModel.domoPageViewLocal)
                Log.d("reportPv12345", "reportPv: ")
                viewModel.reportPv(viewModel.shouldReportRefreshed)
                viewModel.shouldReportRefreshed = false
                viewModel.shouldReportPv = false
                DeepLinkManager.reset()
            }
        }
    }

    /**
     * The url is stored first so that, if the view is gone, canReloadWebPage can still route it
     * later.
     */
    override fun onDeepLink(url: String) {
        viewModel.deepLinkUrl = url
        handleDeepLink()
    }

    /**
     * With no view the url stays stored for later. Otherwise it is cleared before navigating, so
     * each deep link is routed only once.
     */
    fun handleDeepLink() {
        if (binding == null) {
            return
        }
        val deepLinkUrl = viewModel.deepLinkUrl
        viewModel.deepLinkUrl = ""
        if (deepLinkUrl.isNotBlank()) {
            RoutingManager.navigateTo(
                deepLinkUrl, findNavController(), requireActivity(),
                makoCatDFP = makoCatDFP,
                isDeepLink = true,
            )
        }
    }

    /**
     * Asks the server whether the url should preload. A response that is not a JSON object, or one
     * without the field, defaults to true; the result is then merged into makoCatDFP before the
     * interstitial flow runs.
     */
    override fun onPreloadUnknown() {
        lifecycleScope.launch {
            val response = AppUtils.getPreloadByUrl(viewModel.url)
            val preload = (
                (response as? NetworkResponse.ResponseJSONObject)?.response?.let {
                    Utils.getJsonBooleanValue(it, "preload", true)
                }
                    ?: true
            ).toPreload()
            makoCatDFP = makoCatDFP.copy(preload = preload)
            handleInterstitial()
        }
    }

    /**
     * Returns false when there is no ad unit or the screen was opened from a deep link. Otherwise
     * the base class decides.
     */
    override fun shouldShowInterstitial(): Boolean {
        return if (makoCatDFP.iu.isBlank()) false
        else if (isDeeplink()) false
        else super.shouldShowInterstitial()
    }

    fun share() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        // The mobile url set by the page is preferred. The canonical url is used only while that
        // url is blank.
        val url = viewModel.shareUrl.ifBlank { viewModel.shareCanonical }
        shareIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            viewModel.shareTitle
        )
        shareIntent.putExtra(Intent.EXTRA_TEXT, url)
        startActivity(
            Intent.createChooser(
                shareIntent,
                "שתף באמצעות"
            )
        )
    }

    override fun isFirst() = !viewModel.enoughProgress.value
    override fun onPageError() {
        //Do nothing
    }

    /**
     * Exposed to the page as window.AndroidNativeBridge.
     */
    inner class AndroidNativeBridgeInterface {

        @JavascriptInterface
        fun domoReportBridge(jsonString: String) {
            try {
                Log.d("AndroidNativeBridgeInterface", "domoReportBridge: $jsonString")
                // Expects an object with "event_name" and a "data" object. A missing key throws
                // JSONException, which the catch below logs.
                val json = JSONObject(jsonString)
                val eventName = json.getString("event_name")
                val data = json.getJSONObject("data")
                var doReport = false
                // Four event names are forwarded generically. "page_view" is stored and possibly
                // reported, and any other name is ignored.
                when (eventName) {
                    "engagement", "ads", "outbrain", "click" -> doReport = true
                    "page_view" -> {
                        viewModel.domoPageViewLocal = data
                        val pushId = DeepLinkManager.getPushId()
                        // A page view is reported at once only when a push id exists or a report
                        // is pending. Otherwise it waits in domoPageViewLocal for a later reportPv
                        // call.
                        if (pushId != 0 || viewModel.shouldReportPv) {
                            if (pushId != 0) {
                                viewModel.domoPageViewLocal.put("push_id", pushId)
                            }
                            reportPv()
                        }
                    }
                }
                if (doReport) viewModel.genericReport(
                    EventType.valueOf(eventName), data
                )


            } catch (e: JSONException) {
                Log.d("AndroidNativeBridgeInterface", "domoReportBridge failed parsing")
            }
        }

        @JavascriptInterface
        fun openUrl(url: String) {
            Log.d("AndroidNativeBridgeInterface", "openUrl: $url")
            if (url.isNotBlank() && isAdded) {
                // Navigation needs the main thread, but this method is called off it, so the
                // routing is posted to Main.
                lifecycleScope.launch(Dispatchers.Main) {
                    RoutingManager.navigateTo(
                        url, findNavController(), requireActivity(),
                        makoCatDFP = makoCatDFP,
                        numberOfComments = viewModel.numOfComments,
                    )
                }
            }
        }

        @JavascriptInterface
        fun talkbacksCountBridge(num: String) {
            // A non-numeric count falls back to 0. For example, "7" shows 7 and "abc" shows 0.
            Log.d("AndroidNativeBridgeInterface", "openUrl: $num")
            if (isAdded) {
                requireActivity().runOnUiThread {
                    // Code to execute on the UI thread
                    setHeader(
                        Header(
                            titleText = "",
                            titleVisibility = true,
                            tapToTopEnabled = true,
                            expand = true,
                            backButton = false,
                            numberOfComments = (num.toIntOrNull() ?: 0),
                            shouldCollapsed = true
                        )
                    )
                    viewModel.numOfComments = (num.toIntOrNull() ?: 0)
                }
            }
        }

        @JavascriptInterface
        fun talkbacksClickData(data: String) {
            Log.d("AndroidNativeBridgeInterface", "data: $data")
            val jsonObject = try {
                JSONObject(data)
            } catch (e: JSONException) {
                JSONObject()
            }
            // Only non-empty objects replace the stored data. A malformed or empty string keeps
            // the previous value.
            if (Utils.isNotEmpty(jsonObject)) {
                talkbackClickData = jsonObject
            }
        }
    }

    /**
     * Exposed to the page as window.Android.
     */
    inner class JavaScriptInterface {
        @JavascriptInterface
        fun setFontSize(mako_articleFontSize: String?) {

        }

        @JavascriptInterface
        fun setOgUrl(name: String?) {

        }

        @JavascriptInterface
        fun setChannelName(name: String) {
            // Acts only for WEBVIEW pages with a non-blank name, and only while no title is set,
            // so the first channel name received is the one kept.
            if (pageType != PageType.WEBVIEW || name.isBlank() || viewModel.pageTitle.isNotBlank()) return
            viewModel.pageTitle = name

            activity?.runOnUiThread {
                setHeader(
                    headerData = Header(
                        titleText = viewModel.pageTitle,
                        titleVisibility = viewModel.pageTitle.isBlank(),
                        tapToTopEnabled = true,
                        expand = true,
                        backButton = false,
                        numberOfComments = viewModel.numOfComments,
                        shouldCollapsed = true,
                    )
                )
            }
        }

        @JavascriptInterface
        fun setCanonical(name: String) {
            // Used by share only when no mobile share url has been set.
            viewModel.shareCanonical = name
        }

        @JavascriptInterface
        fun loadChannelName(channelName: String) {
        }

        @JavascriptInterface
        @Suppress("unused")
        fun setShareFields(title: String, mobileUrl: String?, webUrl: String?, subtitle: String?) {
            viewModel.shareTitle = title
            // A null mobileUrl keeps any earlier share url. webUrl and subtitle are accepted but
            // not stored.
            mobileUrl?.let {
                viewModel.shareUrl = it
            }
        }

        @JavascriptInterface
        fun setPresentationArticle(content: String?) {
            Log.d("setPresentationArticle", "setPresentationArticle: $content")
            // Only the exact text "positive" makes the nav bar sticky. Any other value, including
            // null, changes nothing.
            if (content == "positive") {

                mainViewModel.setBottomNavBarState(
                    BottomNavBarState.sticky
                )
            }
        }

        @Suppress("unused")
        @JavascriptInterface
        fun setMakoCatDFP(makocatdfp: String?) {

            // DFP data already taken from the arguments wins, and values from the page are
            // ignored. A null argument parses "" and throws JSONException, which the catch below
            // handles.
            if (makoCatDFP.iu.isNotBlank()) return
            try {
                val json = JSONObject(makocatdfp ?: "")
                val keshetAdUnit = json.getString("iu")
                val custParams = json.getJSONObject("cust_params")
                makoCatDFP = MakoCatDFP(
                    custParams = custParams.toString(),
                    iu = keshetAdUnit,
                    makoPage = viewModel.vcmID
                )
                // The same banner and nav bar setup as in init is applied, for articles whose ad
                // unit arrives only from the page.
                if (keshetAdUnit.isNotBlank() && pageType == PageType.ARTICLE) {
                    mainViewModel.bottomBannerMakoCatDFP = makoCatDFP
                    mainViewModel.setBottomNavBarState(BottomNavBarState.up)
                    mainViewModel.setBottomNavBarState(BottomNavBarState.collapsing)
                }
                Log.i("InterstitialManager", "webView JS load interstitial")
                // When no interstitial should show, the dismissal handler is called directly. This
                // releases the content and page-view reporting just as a real dismissal would.
                if (shouldShowInterstitial())
                    handleInterstitial()
                else onInterstitialDismissed()

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }


        @JavascriptInterface
        fun setVcmID(vcm_id: String?) {
            // The first non-empty id is kept, and later calls are ignored. The write happens on
            // the UI thread.
            if (!vcm_id.isNullOrEmpty() && isAdded) {
                requireActivity().runOnUiThread {
                    if (viewModel.vcmID.isBlank()) {
                        viewModel.vcmID = vcm_id
                    }
                }
            }
        }
    }
}
