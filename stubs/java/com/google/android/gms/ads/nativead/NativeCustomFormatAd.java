/* Stand-in for the Google Mobile Ads SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.MediaContent;

public interface NativeCustomFormatAd {
	CharSequence getText(String assetName);

	NativeAd.Image getImage(String assetName);

	MediaContent getMediaContent();

	interface OnCustomFormatAdLoadedListener {
		void onCustomFormatAdLoaded(NativeCustomFormatAd ad);
	}

	interface OnCustomClickListener {
		void onCustomClick(NativeCustomFormatAd ad, String assetName);
	}
}
