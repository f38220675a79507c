/*
 * Stand-in for the SDK's repackaged volley: a parse result under the short name the SDK's files use; a(T, entry) is
 * a success.
 */
package com.melvitix.http.volley;

import com.android.volley.Cache;

public class q<T> extends Response<T> {

	q(com.android.volley.Response<T> served) {
		super(served);
	}

	public static <T> q<T> a(T result, Cache.Entry cacheEntry) {
		return new q<T>(com.android.volley.Response.success(result, cacheEntry));
	}
}
