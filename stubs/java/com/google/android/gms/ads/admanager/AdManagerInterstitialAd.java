/* Stand-in for the Google Mobile Ads SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/** Loaded through the inherited InterstitialAd.load. */
public final class AdManagerInterstitialAd extends InterstitialAd {
}
