/*
 * Shows an article's comments page in a WebView built in code, under a collapsible app bar whose
 * color comes from MainConfig. When the view is created, the fragment pads the layout for the
 * system navigation bar, builds the WebView and loads the "url" argument, sets up the header,
 * wires the back button, and lowers the bottom nav bar. Page scripts call back through a
 * JavaScript bridge. Page_view payloads are stored in WebViewFragmentVM and sent by reportPv,
 * engagement events go to the messages view model, and openUrl requests go through RoutingManager.
 * onDestroyView destroys the WebView and clears both references.
 */
package com.evdelio.mako.view.fragments

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.evdelio.mako.databinding.ArticleCommentsBinding
import com.evdelio.mako.managers.RoutingManager
import com.evdelio.mako.utils.AppUtils
import com.evdelio.mako.utils.BottomNavBarState
import com.evdelio.mako.viewModels.MainConfig
import com.evdelio.mako.viewModels.MassegesFragmentVM
import com.evdelio.mako.viewModels.WebViewFragmentVM
import com.google.android.gms.ads.MobileAds
import com.google.android.material.appbar.AppBarLayout
import com.jalnovan.kscore.helpers.DeepLinkManager
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.helpers.EventType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class ArticleCommentsFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so every access uses safe calls and does
     * nothing once the view is gone.
     */
    private var binding: ArticleCommentsBinding? = null
    /**
     * Keeps the WebView created in setupWebView so onDestroyView can destroy it; setHeader instead
     * works on binding.webView.
     */
    private var webView: WebView? = null
    /**
     * Holds the stored page-view payload and the shouldReportPv and shouldReportRefreshed flags,
     * which the bridge and reportPv both read and write.
     */
    private val webviewVm: WebViewFragmentVM by viewModels()
    override val viewModel: MassegesFragmentVM by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ArticleCommentsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupPadding()
        setupWebView()
        setupBackButton()

        mainViewModel.setBottomNavBarState(BottomNavBarState.down_no_banner)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // removeAllViews then destroy releases the WebView, and the reference is nulled so nothing
        // reuses the destroyed instance.
        webView?.apply {
            removeAllViews()
            destroy()
        }
        webView = null
        binding = null
    }

    override fun initInterstitial() {

    }

    override fun onInterstitialLoading() {


    }

    override fun onInterstitialOnScreen() {
    }

    override fun onInterstitialError() {

    }

    override fun onInterstitialDismissedAndDomoPageViewReady() {

    }

    override fun onAppBackground() {

    }

    override fun onAppForeground() {

    }

    private fun setupPadding() {
        // The same height is used as top padding for the collapsing header and the container, and
        // as the container's bottom margin; a height of 48 gives 48 in all three places.
        val systemNavBarHeight = AppUtils.getSystemNavBarHeight(requireActivity().window)

        binding?.collapsing?.let { view ->
            view.setPadding(
                view.paddingLeft,
                systemNavBarHeight,
                view.paddingRight,
                view.paddingBottom
            )
        }

        binding?.webViewcontainer?.let { view ->
            view.setPadding(
                view.paddingLeft,
                systemNavBarHeight,
                view.paddingRight,
                view.paddingBottom
            )
        }

        // Reassigning layoutParams makes the view apply the new margin; the hard cast throws if
        // the container's params are not MarginLayoutParams.
        binding?.webViewcontainer?.let { view ->
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.apply {
                bottomMargin = systemNavBarHeight
                view.layoutParams = this
            }
        }
    }

    private fun setupBackButton() {
        binding?.backBtn?.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setupWebView() {
        val webView = WebView(requireContext()).apply {
            with(settings) {
                domStorageEnabled = true
                allowFileAccess = true
                cacheMode = WebSettings.LOAD_NO_CACHE
                loadsImagesAutomatically = true
                javaScriptCanOpenWindowsAutomatically = true
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                javaScriptEnabled = true
            }

            // The WebView stays hidden until its page has finished loading
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    visibility = View.VISIBLE
                }
            }

            // Page scripts reach the inner class's @JavascriptInterface methods as
            // AndroidNativeBridge; WebView calls these methods off the main thread.
            addJavascriptInterface(AndroidNativeBridgeInterface(), "AndroidNativeBridge")
        }

        // Registers the WebView with the Mobile Ads SDK so ads inside the page can be associated
        // with the app.
        MobileAds.registerWebView(webView)

        this.webView = webView

        // The WebView is added invisible and shown only when onPageFinished fires.
        binding?.webViewcontainer?.apply {
            addView(this@ArticleCommentsFragment.webView)
            this@ArticleCommentsFragment.webView?.visibility = View.INVISIBLE
        }

        // If the argument is missing or fixHost returns null, nothing loads and the WebView stays
        // invisible.
        arguments?.getString("url")?.let { url ->
            AppUtils.fixHost(url)?.let { fixedUrl ->
                webView.loadUrl(fixedUrl)
            }
        }
        setHeader()
    }

    private fun setHeader() {
        // Lets the content scroll beneath the app bar; the safe cast skips this when the params
        // are not CoordinatorLayout params.
        val layoutParams = binding?.webView?.layoutParams
        (layoutParams as? CoordinatorLayout.LayoutParams)?.behavior =
            AppBarLayout.ScrollingViewBehavior()


        // Color.parseColor throws on a malformed string, so the color is applied only after
        // validation; otherwise the layout's own background stays.
        if (AppUtils.isValidColor(MainConfig.appHeader.mobileBackground)) {
            binding?.appBar?.setBackgroundColor(Color.parseColor(MainConfig.appHeader.mobileBackground))
        }
        binding?.appBar?.setExpanded(true)
        (binding?.collapsing?.layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags =
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
        // getInt returns 0 when the argument is absent, so 0 or a negative count shows only the
        // label, while 12 shows "12" before it.
        binding?.numberOfComments?.text = arguments?.getInt("comments")
            ?.takeIf { it > 0 }
            ?.let { comments -> "$comments תגובות" } ?: "תגובות"
    }

    inner class AndroidNativeBridgeInterface {
        @JavascriptInterface
        fun domoReportBridge(json: String) {
            // Expects an object with "event_name" and a "data" object; a missing key or bad JSON
            // is caught and logged, and unknown event names are ignored.
            try {
                Log.d("AndroidNativeBridgeInterface", "domoReportBridge: $json")
                val jsonObject = JSONObject(json)
                val eventName = jsonObject.getString("event_name")
                val data = jsonObject.getJSONObject("data")

                when (eventName) {
                    "page_view" -> {
                        // The payload is stored even when no report is sent now, so a later
                        // reportPv call can send it.
                        webviewVm.domoPageViewLocal = data
                        // Reports when a push id is pending or a page view is due; push_id is put
                        // here and again in reportPv, and put replaces the key rather than adding
                        // a second one.
                        if (DeepLinkManager.pushId != 0 || webviewVm.shouldReportPv) {
                            DeepLinkManager.pushId.takeIf { it != 0 }?.also { pushId ->
                                webviewVm.domoPageViewLocal.put("push_id", pushId)
                            }

                            reportPv()
                        }

                    }

                    "engagement" -> {
                        viewModel.genericReport(
                            EventType.engagement,
                            data
                        )
                    }
                }
            } catch (e: JSONException) {
                Log.e("AndroidNativeBridgeInterface", "Invalid JSON in domoReportBridge", e)
            }
        }

        @JavascriptInterface
        fun openUrl(url: String) {
            Log.d("AndroidNativeBridgeInterface", "openUrl: $url")
            // isAdded keeps requireActivity and findNavController from throwing after detach;
            // navigation is posted to the main thread because bridge calls arrive off it.
            if (!url.isNullOrBlank() && isAdded) {
                lifecycleScope.launch(Dispatchers.Main) {
                    RoutingManager.navigateTo(
                        navController = findNavController(),
                        activity = requireActivity(),
                        url = url,
                        makoCatDFP = makoCatDFP,
                    )
                }
            }
        }
    }
    override fun reportPv() {
        // Needs a non-empty stored payload and shouldReportPv, and the flag is cleared below, so
        // each time the flag is set yields one report.
        if (Utils.isNotEmpty(webviewVm.domoPageViewLocal) && webviewVm.shouldReportPv) {
            DeepLinkManager.takeIf { it.pushId != 0 }?.run {
                shouldReportFromLobby = true
                this@ArticleCommentsFragment.webviewVm.domoPageViewLocal.put("push_id", pushId)
            }
            with(viewModel) {
                updateDomoPageView(this@ArticleCommentsFragment.webviewVm.domoPageViewLocal)
                // shouldReportRefreshed is read here before it is reset below.
                reportPv(webviewVm.shouldReportRefreshed)
            }
            webviewVm.apply {
                shouldReportRefreshed = false
                shouldReportPv = false
            }
            // Reset runs only after a report is sent, so push state set earlier stays until a page
            // view is actually reported.
            DeepLinkManager.reset()
        }
    }

}
