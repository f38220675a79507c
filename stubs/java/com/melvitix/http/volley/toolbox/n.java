/*
 * Stand-in for the SDK's repackaged volley: header parsing under the short name the SDK's files use (the served
 * volley's HttpHeaderParser): a(headers) is the charset, a(k) the cache entry.
 */
package com.melvitix.http.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.melvitix.http.volley.k;

import java.util.Map;

public class n {

	public static String a(Map<String, String> headers) {
		return HttpHeaderParser.parseCharset(headers);
	}

	public static Cache.Entry a(k response) {
		return HttpHeaderParser.parseCacheHeaders(response);
	}
}
