package com.melvitix.http.request;

import android.graphics.Bitmap;

import com.melvitix.http.volley.s;

class BitmapResponseListener implements s<Bitmap> {
	private final ResultCallback callback;
	final HttpRequestClient owner;

	BitmapResponseListener(HttpRequestClient requestClient, ResultCallback callback) {
		this.owner=requestClient;
		this.callback = callback;
	}

	@Override
	public void a(Bitmap response) {
		this.callback.onSuccess(response);
	}
}
