/*
 * Passes a decoded Bitmap from a Volley image request straight to the ResultCallback's onSuccess,
 * with no logging or conversion.
 */
package com.melvitix.http.request;

import android.graphics.Bitmap;

import com.android.volley.Response;

class BitmapResponseListener implements Response.Listener<Bitmap> {
	private final ResultCallback callback;
	final HttpRequestClient owner;

	BitmapResponseListener(HttpRequestClient requestClient, ResultCallback callback) {
		this.owner=requestClient;
		this.callback = callback;
	}

	@Override
	public void onResponse(Bitmap response) {
		this.callback.onSuccess(response);
	}
}
