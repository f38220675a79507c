/*
 * Adapts a Volley image-request error to a ResultCallback by passing only the error's message,
 * which can be null.
 */
package com.melvitix.http.request;

import com.android.volley.VolleyError;
import com.android.volley.Response;

class BitmapErrorListener implements Response.ErrorListener {
	private final ResultCallback callback;
	final HttpRequestClient owner;

	BitmapErrorListener(HttpRequestClient requestClient, ResultCallback callback) {
		this.owner=requestClient;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		this.callback.onError(error.getMessage());
	}
}
