/* Stand-in for the Google Mobile Ads SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

/** Loads the first of its sizes. */
public final class AdManagerAdView extends BaseAdView {
	private AdSize[] adSizes = new AdSize[0];

	public AdManagerAdView(Context context) {
		super(context);
	}

	public void setAdSizes(AdSize... adSizes) {
		this.adSizes = adSizes;
	}

	@Override
	public AdSize getAdSize() {
		return adSizes.length > 0 ? adSizes[0] : null;
	}
}
