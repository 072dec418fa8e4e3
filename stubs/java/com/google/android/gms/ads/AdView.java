/* Stand-in for the Google Mobile Ads SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	@Override
	public AdSize getAdSize() {
		return adSize;
	}
}
