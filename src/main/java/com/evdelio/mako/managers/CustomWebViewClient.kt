package com.evdelio.mako.managers

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evdelio.mako.utils.Callbacks
import com.evdelio.mako.utils.PageType

/**
 * In an article every tapped link goes to the app's routing; web view and no-header pages keep
 * their links inside. The page's own navigation always stays.
 */
open class CustomWebViewClient(
    private val pageType: PageType,
    private val onPageErrorCallBack: () -> Unit,
    private val callbacks: Callbacks.CustomWebViewClientCallbacks,
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        if (url.startsWith(CLOSE_URL)) {
            callbacks.onExit()
            return true
        }
        if (!request.hasGesture() || pageType != PageType.ARTICLE) return false
        callbacks.onClick(url)
        return true
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        if (request.isForMainFrame) {
            onPageErrorCallBack()
            callbacks.onPageError()
        }
    }

    companion object {
        const val CLOSE_URL = "mako://close"
    }
}
