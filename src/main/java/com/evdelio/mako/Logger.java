package com.evdelio.mako;

import android.util.Log;

/**
 * Debug log of the older screens.
 */
public class Logger {
	private static final String TAG = "Mako";

	public static void l(String s) {
		Log.d(TAG, String.valueOf(s));
	}

	public static void l(Throwable e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
