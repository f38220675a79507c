/*
 * Fetches an image as a POST carrying form parameters and shares cookies through static fields of
 * HttpRequestClient. Each response's Set-Cookie header is read, and only below SDK 9 the value
 * from extractBetween is stored as the shared session cookie. getHeaders later joins that session
 * cookie, every cookieMap entry and the owner's extra headers. Because the cookie state is static,
 * it is shared by every request that reads these fields.
 */
package com.melvitix.http.request;

import android.graphics.Bitmap;
import android.os.Build;

import com.melvitix.http.util.AppLogger;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

class CookieImageRequest extends ImageRequest {
	private final Map params;
	final HttpRequestClient owner;

	CookieImageRequest(HttpRequestClient requestClient, String url,
			Response.Listener listener, int maxWidth, int maxHeight, Bitmap.Config config, Response.ErrorListener errorListener,
			Map params) {
		super(url, listener, maxWidth, maxHeight, config, errorListener);
		this.owner = requestClient;
		this.params = params;
	}

	@Override
	protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
		// ImageRequest decodes the bitmap first; its result, success or error, is returned
		// unchanged, and cookie handling still runs either way.
		Response<Bitmap> parsed = super.parseNetworkResponse(response);
		String setCookie = response.headers.get("Set-Cookie");
		AppLogger.debug(owner.context, "" + response.headers.keySet());
		AppLogger.debug(owner.context, "" + (setCookie != null));
		if (setCookie != null) {
			String cookie = owner.extractBetween(setCookie, "", ";");
			// On SDK 9 and above the header is read and logged, but the shared session cookie is
			// left as it was.
			if (Build.VERSION.SDK_INT < 9) {
				HttpRequestClient.sessionCookie = cookie;
			}
			AppLogger.debug(owner.context, "cookies：" + (HttpRequestClient.sessionCookie != null));
		} else {
			AppLogger.debug(owner.context, "");
		}

		return parsed;
	}

	@Override
	public int getMethod() {
		// POST, so that getParams() goes out as the form body
		return Method.POST;
	}

	@Override
	protected Map<String, String> getParams() {
		if (this.params == null) {
			HashMap emptyParams = new HashMap<String, String>();
			AppLogger.debug(owner.context, "" + this.params);
			return emptyParams;
		} else {
			AppLogger.debug(owner.context, "" + this.params);
			return params;
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Headers are built only when a non-empty session cookie exists; otherwise the default
		// headers go out with no Cookie and no extra headers, even if cookieMap has entries.
		if (HttpRequestClient.sessionCookie != null
				&& HttpRequestClient.sessionCookie.length() > 0) {
			HashMap headers = new HashMap();
			String cookieHeader = "";
			if (HttpRequestClient.sessionCookie != null
					&& HttpRequestClient.sessionCookie != null) {
				// Only the text before the first ';' is kept, so "JSESSIONID=abc; Path=/" adds
				// "JSESSIONID=abc;".
				if (HttpRequestClient.sessionCookie.contains(";")) {
					cookieHeader = cookieHeader
							+ HttpRequestClient.sessionCookie.substring(0,
									HttpRequestClient.sessionCookie.indexOf(";")) + ";";
				} else {
					cookieHeader = cookieHeader + HttpRequestClient.sessionCookie + ";";
				}
			}

			Iterator cookieIterator = HttpRequestClient.cookieMap.entrySet().iterator();

			while (cookieIterator.hasNext()) {
				Entry cookie = (Entry) cookieIterator.next();
				cookieHeader = cookieHeader + (String) cookie.getKey() + "="
						+ owner.extractBetween((String) cookie.getValue(), "", ";")
						+ ";";
			}

			// Drops the final ';', giving for example "JSESSIONID=abc;lang=en" as the header
			// value.
			if (cookieHeader.length() > 0) {
				cookieHeader = cookieHeader.substring(0, cookieHeader.length() - 1);
				headers.put("Cookie", cookieHeader);
			}

			// Extra headers are added after Cookie, so an extra header named "Cookie" replaces the
			// one built above.
			if (owner.extraHeaders != null) {
				Iterator headerIterator = owner.extraHeaders.keySet().iterator();

				while (headerIterator.hasNext()) {
					String name = (String) headerIterator.next();
					headers.put(name, owner.extraHeaders.get(name));
				}
			}

			AppLogger.debug(owner.context, headers.keySet() + "");
			return headers;
		} else {
			return super.getHeaders();
		}
	}
}
