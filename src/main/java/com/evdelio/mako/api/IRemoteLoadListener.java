package com.evdelio.mako.api;

import android.graphics.Bitmap;

/**
 * An interface to manage the image update process.
 */
public interface IRemoteLoadListener {

	/**
	 * This is invoked when the loading process has successfully finished.
	 * 
	 * @param key
	 *            the provided key, used to identify this load request.
	 * @param bmp
	 *            the loaded bitmap.
	 */
	void onLoadSuccess(String key, Bitmap bmp);

	/**
	 * This is invoked when the loading process has failed.
	 * 
	 * @param key
	 *            the provided key, used to identify this load request.
	 */
	void onLoadFail(String key);
}
