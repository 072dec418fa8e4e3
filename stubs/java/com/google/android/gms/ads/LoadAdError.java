/* Stand-in for the Google Mobile Ads SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
	public LoadAdError(int code, String message, String domain) {
		super(code, message, domain);
	}

	/** What every stand-in request answers for a blank ad unit. */
	static LoadAdError noAdUnit() {
		return new LoadAdError(1, "Invalid request: blank ad unit", "com.google.android.gms.ads");
	}
}
