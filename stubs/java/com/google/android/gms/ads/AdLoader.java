/* Stand-in for the Google Mobile Ads SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

/**
 * Loads native custom-format ads. A non-blank ad unit answers with a placeholder ad whose texts are
 * empty and whose every image is a solid colour; a blank one fails.
 */
public final class AdLoader {
	private final String adUnitId;
	private final NativeCustomFormatAd.OnCustomFormatAdLoadedListener loadedListener;
	private final AdListener adListener;

	private AdLoader(Builder builder) {
		adUnitId = builder.adUnitId;
		loadedListener = builder.loadedListener;
		adListener = builder.adListener;
	}

	/** Answers on the main looper, after the caller has returned. */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (adUnitId == null || adUnitId.trim().isEmpty()) {
				if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError());
				return;
			}
			if (loadedListener != null) loadedListener.onCustomFormatAdLoaded(new PlaceholderAd());
			if (adListener != null) adListener.onAdLoaded();
		});
	}

	public static final class Builder {
		private final String adUnitId;
		private NativeCustomFormatAd.OnCustomFormatAdLoadedListener loadedListener;
		private AdListener adListener;

		public Builder(Context context, String adUnitId) {
			this.adUnitId = adUnitId;
		}

		public Builder forCustomFormatAd(String formatId, NativeCustomFormatAd.OnCustomFormatAdLoadedListener loadedListener,
				NativeCustomFormatAd.OnCustomClickListener clickListener) {
			this.loadedListener = loadedListener;
			return this;
		}

		public Builder withAdListener(AdListener adListener) {
			this.adListener = adListener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(this);
		}
	}

	private static final class PlaceholderAd implements NativeCustomFormatAd, MediaContent {
		private final VideoController videoController = new VideoController();

		@Override
		public CharSequence getText(String assetName) {
			return "";
		}

		@Override
		public NativeAd.Image getImage(String assetName) {
			return new NativeAd.Image() {
				@Override
				public Drawable getDrawable() {
					return new ColorDrawable(Color.LTGRAY);
				}

				@Override
				public Uri getUri() {
					return null;
				}
			};
		}

		@Override
		public MediaContent getMediaContent() {
			return this;
		}

		@Override
		public VideoController getVideoController() {
			return videoController;
		}

		@Override
		public boolean hasVideoContent() {
			return false;
		}

		@Override
		public float getDuration() {
			return 0f;
		}
	}
}
