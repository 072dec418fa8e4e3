/* Stand-in for the Google Mobile Ads SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;

/** A full-screen ad: showing it reports shown, then dismissed. */
public abstract class InterstitialAd {
	private FullScreenContentCallback fullScreenContentCallback;

	/** Answers on the main looper: a non-blank ad unit loads, a blank one fails. */
	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (adUnitId == null || adUnitId.trim().isEmpty())
				callback.onAdFailedToLoad(new LoadAdError());
			else
				callback.onAdLoaded(new AdManagerInterstitialAd());
		});
	}

	public FullScreenContentCallback getFullScreenContentCallback() {
		return fullScreenContentCallback;
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.fullScreenContentCallback = callback;
	}

	public void show(Activity activity) {
		Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> {
			FullScreenContentCallback callback = fullScreenContentCallback;
			if (callback == null) return;
			callback.onAdShowedFullScreenContent();
			main.post(callback::onAdDismissedFullScreenContent);
		});
	}
}
