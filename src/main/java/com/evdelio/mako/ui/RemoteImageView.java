/*
 * An ImageView that shows a bitmap loaded from a URL, trying a shared in-memory cache first and
 * otherwise downloading on a background thread. setImageUrl picks one of three paths: show a
 * cached bitmap, show the not-found state for a null URL, or hide the view and start a
 * LoadingThread. The thread fetches the bytes over HTTP, decodes them, adds the bitmap to
 * ImageCacheManager, then posts back through a Handler made on the caller's thread to show it with
 * a fade-in or fall back to onNotFound. Each new request cancels the previous thread first, so a
 * slow earlier download is never shown over a newer one.
 */
package com.evdelio.mako.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evdelio.mako.Logger;
import com.evdelio.mako.R;

import infra.ImageCacheManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteImageView extends ImageView {
	public static final int MAX_CACHE_SIZE = 2000000;

	private String mImageUrl;
	private LoadingThread mThread;
	private Drawable mNotFoundImage;

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String imageUrl) {
		setImageUrl(imageUrl, R.drawable.preloader_mako_icon_bw_01);
	}

	public void setImageUrl(String imageUrl, int notFoundImage) {
		// Spaces are encoded before the cache lookup, and the same string later becomes the cache
		// key in downloadImage, so hits and stores agree; for example "a b.jpg" becomes
		// "a%20b.jpg".
		imageUrl = imageUrl == null ? null : imageUrl.replace(" ", "%20");
		mImageUrl = imageUrl;
		Bitmap bm = imageUrl == null ? null : ImageCacheManager.get(imageUrl);
		if (bm != null) {
			cancel();
			setImageBitmap(bm);
			setVisibility(View.VISIBLE);
		} else if (mImageUrl == null) {
			cancel();
			onNotFound();

		} else {
			if (mThread != null) {
				Logger.l("already loading, cancel old load");
				cancel();
			}
			// The view stays hidden until the thread posts a bitmap or the not-found state.
			setVisibility(View.INVISIBLE);
			mThread = new LoadingThread(imageUrl);
			mThread.start();
		}
	}

	public void cancel() {
		Logger.l("cancel loading");
		try {
			if (mThread != null) {
				mThread.interrupt();
			}
		} catch (Exception e) {
			Logger.l(e);
		}
		if (mThread != null) {
			// Interrupting the thread does not stop the display; the cancelled flag does, because
			// the posted runnable checks it on the Handler's thread. A cancelled download can
			// still add its bitmap to the cache.
			mThread.cancel();
		}
		mThread = null;
	}


	private void onNotFound() {
		Logger.l("image not found");
		if (mNotFoundImage == null) {
			// With no not-found drawable the image is only cleared and the visibility is left
			// alone, so a view hidden for loading stays hidden.
			setImageBitmap(null);
		} else {
			setImageDrawable(mNotFoundImage);
			setVisibility(View.VISIBLE);
		}
	}

	private static Bitmap downloadImage(Context context, String url) {
		Bitmap bm = null;
		try {
			Logger.l("download image " + url);
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			conn.setUseCaches(true);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();

			try {
				bm = createBitmap(is);
				Logger.l("Downloaded image = " + bm);
				if (bm != null) {
					// Only successful decodes are cached, so a failed URL is fetched again on the
					// next request.
					ImageCacheManager.add(url, bm);
				}
			} catch (Exception e) {
				Logger.l(e.toString());
			}
			is.close();
			conn.disconnect();
		} catch (Exception e) {
			Logger.l(e.toString());
		}
		return bm;
	}

	/**
	 * Reads 1024-byte chunks until read returns end of stream, then decodes the whole buffer at
	 * once; bytes that do not decode give null.
	 */
	private static Bitmap createBitmap(InputStream is) {
		Bitmap retVal = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int readCount = 0;
			readCount = is.read(buffer);
			while (readCount > 0) {
				out.write(buffer, 0, readCount);
				readCount = is.read(buffer);
			}

			retVal = BitmapFactory.decodeByteArray(out.toByteArray(), 0,
					out.size());

			out.close();
		} catch (Exception e) {
			Logger.l(e);
		}
		return retVal;
	}

	private static String getFileName(String url) {

		// With no slash, lastIndexOf gives -1, so the start is 0 and the whole URL is kept;
		// "h/p/a&b;c.png" becomes "a_b_c.png".
		int startIndex = url.lastIndexOf("/") + 1;
		if (-1 != startIndex) {
			String retVal = url.substring(startIndex).replace("&", "_")
					.replace(";", "_");
			url = retVal;
		}

		return url;
	}

	public class LoadingThread extends Thread {
		private String mUrl;
		private Bitmap mBitmap;
		private Handler mHandler;
		private boolean mCancelled;

		public LoadingThread(String url) {
			mUrl = url;
			// The Handler binds to the looper of the thread that builds this object, which is the
			// thread calling setImageUrl, so view updates run there.
			mHandler = new Handler();
		}
		
		public void cancel() {
			mCancelled = true;
		}

		public void run() {
			Logger.l("Start thread " + getId());
			mBitmap = downloadImage(getContext(), mUrl);
			// The result is applied on the Handler's thread, because views may only be changed
			// from that thread.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					if (mBitmap != null) {
						if (!mCancelled) {
							setImageBitmap(mBitmap);
							setVisibility(View.VISIBLE);
							Animation myFadeInAnimation = AnimationUtils
									.loadAnimation(getContext(), R.anim.fadein);
							startAnimation(myFadeInAnimation);
						}
					} else if (!mCancelled) {
						onNotFound();
					}
					mBitmap = null;
				}
			}, 1);
		}
	}
}
