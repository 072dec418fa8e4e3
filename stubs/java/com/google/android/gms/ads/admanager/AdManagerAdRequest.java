/* Stand-in for the Google Mobile Ads SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public final class AdManagerAdRequest extends AdRequest {
	public static final class Builder {
		public Builder addCustomTargeting(String key, String value) {
			return this;
		}

		public AdManagerAdRequest build() {
			return new AdManagerAdRequest();
		}
	}
}
