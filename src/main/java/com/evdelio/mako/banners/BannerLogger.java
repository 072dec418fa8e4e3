package com.evdelio.mako.banners;

import android.util.Log;

/**
 * Debug log of the banner system.
 */
public class BannerLogger {
	private static final String TAG = "MakoBanners";

	public static void l(String s) {
		Log.d(TAG, String.valueOf(s));
	}

	public static void l(Exception e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
