/*
 * Binds a teaser whose content is a web page. The web view's height is set from the embed's aspect
 * ratio at the full screen width. JavaScript is enabled, and a fresh WebViewClient passes every
 * navigation request to the listener together with the embed's domoClick value. The web view
 * itself never navigates.
 */
package com.evdelio.mako.viewHolder

import android.annotation.SuppressLint
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evdelio.mako.databinding.TeaserEmbedBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.Callbacks
import com.jalnovan.kscore.helpers.Utils

/**
 * Shows the teaser's mobile embed in a web view scaled to the screen width; links tapped inside it
 * are routed through onUrlClick.
 */
class EmbedTeaserLobbyVH(
    private val binding: TeaserEmbedBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {

    @SuppressLint("SetJavaScriptEnabled")
    override fun bind(item: BaseItem) {
        super.bind(item)
        // Other item types keep only what the base bind set.
        if (item !is LobbyItem) return
        val embed = item.mobileEmbed
        // Keeps the embed's aspect ratio at the screen width, for example 1080 × 250 / 300 = 900
        // pixels for a 300 by 250 embed. Multiplying before the integer division keeps the
        // precision.
        binding.webView.layoutParams.height = Utils.getScreenWidth(binding.root.context) * embed.height / embed.width
        binding.webView.settings.javaScriptEnabled = true
        // A new client on each bind makes clicks report the current item's domoClick.
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                listener?.onUrlClick(request.url.toString(), embed.domoClick)
                // Returning true stops the web view from loading the link; with no listener the
                // tap is dropped.
                return true
            }
        }
        binding.webView.loadUrl(embed.itemUrl)
    }
}
