/*
 * Returns bitmaps already held in a static soft-reference cache. Otherwise it downloads the image
 * on the ThreadPoolUntil pool, stores it and calls back on the main thread. A null return from
 * loadDrawable means the result will arrive only through the callback.
 */
package cn.ralledor.phone.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络图片异步加载：已加载过的直接返回，否则在后台下载，完成后在主线程回调
 */
public class AsyncImageLoader {

	/**
	 * Shared by all loaders. Soft references let the collector drop bitmaps under memory pressure,
	 * after which the entry is treated as missing.
	 */
	private static final Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	/**
	 * @return 缓存中的图片；没有时返回 null，下载完成后调用 callback
	 */
	public Bitmap loadDrawable(final String imageUrl, final ImageCallback callback) {
		if (imageUrl == null) {
			return null;
		}
		// Locked because background downloads write to the same map.
		synchronized (imageCache) {
			SoftReference<Bitmap> reference = imageCache.get(imageUrl);
			if (reference != null && reference.get() != null) {
				return reference.get();
			}
		}
		// Nothing marks a download as in progress, so two calls for the same URL before it
		// finishes each start a download.
		ThreadPoolUntil.getInstance().run(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(imageUrl);
				// A failed download is not cached, so the next call tries again; the callback
				// still runs, with null.
				if (bitmap != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					}
				}
				// Posted to the main looper so the callback may touch views.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(bitmap, imageUrl);
					}
				});
			}
		});
		return null;
	}

	public static Bitmap loadImageFromUrl(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Any status other than 200 yields null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				// decodeStream returns null for data that is not an image.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.e("AsyncImageLoader", url + " " + e.getMessage());
			return null;
		} finally {
			// Disconnected on every path, including the early return and exceptions.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
