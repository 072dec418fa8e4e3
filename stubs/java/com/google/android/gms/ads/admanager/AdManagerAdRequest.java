/* Stand-in for the Google Mobile Ads SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

public final class AdManagerAdRequest extends AdRequest {
	private final Bundle customTargeting;

	private AdManagerAdRequest(Bundle customTargeting) {
		this.customTargeting = customTargeting;
	}

	public Bundle getCustomTargeting() {
		return customTargeting;
	}

	public static final class Builder {
		private final Bundle customTargeting = new Bundle();

		public Builder addCustomTargeting(String key, String value) {
			customTargeting.putString(key, value);
			return this;
		}

		public AdManagerAdRequest build() {
			return new AdManagerAdRequest(new Bundle(customTargeting));
		}
	}
}
