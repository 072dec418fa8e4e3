/* Stand-in for the Google Mobile Ads SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.google.android.gms.ads;

import android.webkit.WebView;

public final class MobileAds {
	private MobileAds() {
	}

	/** The stand-in serves no ads inside web views, so there is nothing to link. */
	public static void registerWebView(WebView webView) {
	}
}
