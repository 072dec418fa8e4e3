/* Stand-in for the Google Mobile Ads SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.google.android.gms.ads;

/** What a stand-in request answers for a blank ad unit. */
public class LoadAdError extends AdError {
}
