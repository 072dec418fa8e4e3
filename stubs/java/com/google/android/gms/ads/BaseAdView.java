/* Stand-in for the Google Mobile Ads SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/** A banner: a non-blank ad unit loads a solid placeholder of the ad size, a blank one fails. */
public abstract class BaseAdView extends FrameLayout {
	private String adUnitId = "";
	private AdListener adListener;

	protected BaseAdView(Context context) {
		super(context);
	}

	public abstract AdSize getAdSize();

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public AdListener getAdListener() {
		return adListener;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Answers on the main looper, so a listener set right after this call still hears it. */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			AdSize size = getAdSize();
			if (adUnitId == null || adUnitId.trim().isEmpty() || size == null) {
				if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError());
				return;
			}
			float density = getResources().getDisplayMetrics().density;
			View placeholder = new View(getContext());
			placeholder.setBackgroundColor(Color.LTGRAY);
			removeAllViews();
			addView(placeholder, new LayoutParams(Math.round(size.getWidth() * density), Math.round(size.getHeight() * density)));
			if (adListener != null) adListener.onAdLoaded();
		});
	}
}
