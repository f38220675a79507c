/*
 * Sends a string request and attaches the shared cookies from HttpRequestClient's static fields.
 * Only a Set-Cookie value starting with JSESSIONID is passed to extractBetween, and only below SDK
 * 9 is it stored as the session cookie. Unlike the image and stream variants, getHeaders builds
 * its map even when there is no session cookie, so cookieMap entries and the owner's extra headers
 * are always sent.
 */
package com.melvitix.http.request;

import android.os.Build;

import com.melvitix.http.util.AppLogger;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

class CookieStringRequest2 extends StringRequest {
	private final Map params;
	final HttpRequestClient owner;

	CookieStringRequest2(HttpRequestClient requestClient, int method, String url, Response.Listener listener, Response.ErrorListener errorListener,
			Map params) {
		super(method, url, listener, errorListener);
		this.owner = requestClient;
		this.params = params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// StringRequest decodes the body with the charset from the headers before the cookies are
		// examined.
		Response<String> parsed = super.parseNetworkResponse(response);
		String setCookie = response.headers.get("Set-Cookie");
		AppLogger.debug(owner.context, "" + response.headers.keySet());
		AppLogger.debug(owner.context, "" + (setCookie != null));
		// Only a JSESSIONID cookie replaces the stored session cookie
		if (setCookie != null && setCookie.startsWith("JSESSIONID")) {
			String cookie = owner.extractBetween(setCookie, "", ";");
			// On SDK 9 and above a matching JSESSIONID header leaves the stored session cookie
			// unchanged.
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
	protected Map<String, String> getParams() {
		if (this.params == null) {
			HashMap emptyParams = new HashMap<String, String>();
			AppLogger.debug(owner.context, "" + emptyParams);
			return emptyParams;
		} else {
			AppLogger.debug(owner.context, "" + this.params);
			return params;
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		HashMap headers = new HashMap();
		String cookieHeader = "";
		// A null session cookie is skipped; "JSESSIONID=abc" has no ';' and adds "JSESSIONID=abc;"
		// whole.
		if (HttpRequestClient.sessionCookie != null) {
			if (HttpRequestClient.sessionCookie.contains(";")) {
				cookieHeader = cookieHeader + HttpRequestClient.sessionCookie.substring(0,
						HttpRequestClient.sessionCookie.indexOf(";")) + ";";
			} else {
				cookieHeader = cookieHeader + HttpRequestClient.sessionCookie + ";";
			}
		}
		Iterator cookieIterator = HttpRequestClient.cookieMap.entrySet().iterator();

		while (cookieIterator.hasNext()) {
			Entry cookie = (Entry) cookieIterator.next();
			cookieHeader = cookieHeader + (String) cookie.getKey() + "="
					+ owner.extractBetween((String) cookie.getValue(), "", ";") + ";";
		}

		// An empty session cookie with an empty cookieMap gives ";" here, which trims to a Cookie
		// header with an empty value.
		if (cookieHeader.length() > 0) {
			cookieHeader = cookieHeader.substring(0, cookieHeader.length() - 1);
			headers.put("Cookie", cookieHeader);
		}

		// Extra headers are put last and replace any built header of the same name.
		if (owner.extraHeaders != null) {
			Iterator headerIterator = owner.extraHeaders.keySet().iterator();

			while (headerIterator.hasNext()) {
				String name = (String) headerIterator.next();
				headers.put(name, owner.extraHeaders.get(name));
			}
		}

		AppLogger.debug(owner.context, headers.keySet() + "");
		return headers;
	}
}
