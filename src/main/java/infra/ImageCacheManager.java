package infra;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.evdelio.mako.ui.RemoteImageView;

/**
 * Downloaded images by URL, up to about 2 MB; the least recently used go first.
 */
public class ImageCacheManager {
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(RemoteImageView.MAX_CACHE_SIZE) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	public static Bitmap get(String url) {
		return sCache.get(url);
	}

	public static void add(String url, Bitmap bitmap) {
		sCache.put(url, bitmap);
	}
}
