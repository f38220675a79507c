/*
 * Wraps one Volley RequestQueue that sends string, stream, image-loading, bitmap and multipart
 * requests. Each result goes to a ResultCallback through small listener adapters. Session state
 * lives in static fields, so every instance shares one session, and clearSession resets it for all
 * of them. Each request method turns off caching, sets a timeoutMs policy with zero retries and
 * queues the request. After stop the queue is null, so the instance must not send further
 * requests.
 */
package com.melvitix.http.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.melvitix.http.log.AppLogger;
import com.melvitix.http.multipart.MultipartParams;
import com.melvitix.http.multipart.MultipartRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class used to send Http request off to server and receive and process
 * response.
 */
public class HttpRequestClient {
	/**
	 * Named cookies that CookieStringRequest appends after sessionCookie as "name=value" pairs.
	 * Each value is cut at its first ';'.
	 */
	public static volatile Map<String, String> cookieMap = new HashMap<String, String>();
	/**
	 * CookieStringRequest adds cookies and extra headers only while this is non-empty, and sends
	 * only the part before its first ';'.
	 */
	public static volatile String sessionCookie;
	public static volatile List<String> sessionCookies = new ArrayList<String>();
	private RequestQueue requestQueue;
	Context context;
	public static int debugLevel = 0;
	public static int retryCount = 1;
	/**
	 * 4 * 1024 * 1024 = 4,194,304. This is the LruCache max size in createImageCache. That cache
	 * does not override sizeOf, so each bitmap counts as 1 and the limit is on entries.
	 */
	public static int cacheSize = 4 * 1024 * 1024;
	/**
	 * 30000 ms = 30 s. This becomes the timeout of every request's DefaultRetryPolicy.
	 */
	public static int timeoutMs = 30000;
	public static List<X509Certificate> trustedCertificates = new ArrayList<X509Certificate>();
	public static List<String> verifiedHosts = new ArrayList<String>();
	/**
	 * Set through setExtraHeaders, where null means none. CookieStringRequest copies these into
	 * its headers only when a session cookie exists.
	 */
	Map<String, String> extraHeaders = null;

	/**
	 * @param context
	 *            the applicationContext to use when doing Android stuff.
	 *            Required.
	 */
	public HttpRequestClient(Context context) {
		// Keeps the application context rather than the caller's, so a long-lived client does not
		// hold on to an activity.
		this.context = context.getApplicationContext();

		requestQueue = Volley.newRequestQueue(context);
		requestQueue.start();
	}

	public void stop() {
		if (null != requestQueue) {
			requestQueue.stop();
			// Nulling the queue makes a second stop a no-op. Request methods called afterwards
			// would dereference the null queue.
			requestQueue = null;
		}
	}

	public List<X509Certificate> getCertificates() {
		return trustedCertificates;
	}

	public List<String> getVerifiedHosts() {
		return verifiedHosts;
	}

	public void setDebugMode(boolean debug) {
		AppLogger.debug = debug;
	}

	public void clearSession() {
		AppLogger.d(context, "");
		// Reset to empty rather than null. CookieStringRequest treats both alike and falls back to
		// plain headers.
		HttpRequestClient.sessionCookie = "";
		if (null != sessionCookies) {
			sessionCookies.clear();
		}
		if (null != cookieMap) {
			cookieMap.clear();
		}
	}

	public void setSessionCookie(String sessionId) {
		HttpRequestClient.sessionCookie = sessionId;
	}

	public String getSessionCookie() {
		return sessionCookie;
	}

	public void requestString(String url, int method, Map<String, String> map,
			final ResultCallback listener) {
		AppLogger.d(context, "http数据请求开始！");
		AppLogger.d(context, "" + url);
		Response.ErrorListener errorListener = new ErrorLoggingListener(this, listener);
		Response.Listener<String> responseListener = new StringLoggingListener(this, listener);
		CookieStringRequest2 sRequest = new CookieStringRequest2(this, method, url,
				responseListener, errorListener, map);
		try {
			// 只记录请求头名称，不记录 Cookie 等取值
			Map<String, String> requestHeaders = sRequest.getHeaders();
			AppLogger.d(context, "sRequest请求headers：" + (requestHeaders == null ? null : requestHeaders.keySet()));
		} catch (AuthFailureError e) {
		}
		sRequest.setShouldCache(false);
		// Zero retries with a backoff multiplier of 1.0 give each request a single attempt of
		// timeoutMs.
		sRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1.0f));// timeout, retries, backOff
		requestQueue.add(sRequest);
	}
	private ImageLoader.ImageCache createImageCache() {
		// A fresh cache per call means bitmaps are not shared between loadImage calls, so each
		// ImageLoader starts empty.
		LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize);
		ImageLoader.ImageCache imageCache = new BitmapLruCacheAdapter(this, cache);
		return imageCache;
	}

	public void requestStream(String url, int method,
			Map<String, String> map, final ResultCallback listener) {
		AppLogger.d(context, "Stream数据请求开始！");
		AppLogger.d(context, "" + url);

		com.android.volley.Response.ErrorListener errorListener = new StringErrorListener(this, listener);
		com.android.volley.Response.Listener<InputStream> responseListener = new InputStreamResponseListener(this, listener);

		CookieStreamRequest sRequest = new CookieStreamRequest(this, method, url,
				responseListener, errorListener, map);
		sRequest.setShouldCache(false);
		sRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1.0f));// timeout, retries, backOff
		requestQueue.add(sRequest);
	}

	public void loadImage(String url, ImageView imageView, int defaultImage,
			int errImage) {
		ImageLoader.ImageCache imageCache = createImageCache();
		ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache);
		// The listener shows defaultImage while loading and errImage on failure.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
				defaultImage, errImage);
		imageLoader.get(url, listener);
	}

	public void loadImage(String url, NetworkImageView imageView,
			int defaultImage, int errImage) {
		ImageLoader.ImageCache imageCache = createImageCache();
		imageView.setDefaultImageResId(defaultImage);
		imageView.setErrorImageResId(errImage);
		// NetworkImageView starts loading once it has the URL and loader, using the resource ids
		// set just before.
		imageView.setImageUrl(url, new ImageLoader(requestQueue, imageCache));
	}

	public void requestForm(String url, Map<String, String> map,
			final ResultCallback listener) {
		AppLogger.d(context, "http数据请求开始！");
		AppLogger.d(context, "" + url);
		com.android.volley.Response.ErrorListener errorListener = new BitmapErrorListener(this, listener);
		com.android.volley.Response.Listener<Bitmap> responseListener = new BitmapResponseListener(this, listener);
		// A max width and height of 0 ask Volley's ImageRequest to decode at full size. The bitmap
		// reaches the callback through BitmapResponseListener.
		CookieImageRequest request = new CookieImageRequest(this, url, responseListener, 0, 0, null,
				errorListener, map);

		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1.0f));// timeout, retries, backOff
		requestQueue.add(request);
	}

	public void requestWithBody(String url, MultipartParams reqParams,
			final ResultCallback listener) {
		AppLogger.d(context, "http数据请求开始！");
		AppLogger.d(context, "" + url);

		Response.ErrorListener errorListener = new ErrorMessageListener(this, listener);
		Response.Listener<String> responseListener = new StringResponseListener(this, listener);
		// CookieStringRequest attaches the session cookie and extra headers. Errors go through
		// ErrorMessageListener, which does no logging.
		MultipartRequest request = new CookieStringRequest(this, url,
				reqParams, responseListener, errorListener);

		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1.0f));// timeout, retries, backOff
		requestQueue.add(request);
	}

	/**
	 * Returns the text of src after the first beg and before the next end, or up to the end of src
	 * when end is absent. A null or empty beg starts at index 0. For example, "JSESSIONID=abc;
	 * Path=/" with beg "" and end ";" gives start 0 and finish 14, so the result is
	 * "JSESSIONID=abc". If a non-empty beg is missing, indexOf returns -1, so start becomes
	 * beg.length() - 1.
	 */
	String extractBetween(String src, String beg, String end) {
		if (beg == null || beg.length() <= 0) {
			beg = "";
		}
		int start = src.indexOf(beg) + beg.length();
		int finish = src.indexOf(end, start);
		if (finish < 0) {
			finish = src.length();
		}
		return src.substring(start, finish);
	}
	
	public void setExtraHeaders(Map<String, String> additionalHeaders) {
		// The map reference is stored as given, so later changes by the caller show up in the
		// headers of requests built afterwards.
		extraHeaders = additionalHeaders;
	}
}
