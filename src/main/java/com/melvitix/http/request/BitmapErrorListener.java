package com.melvitix.http.request;

import com.melvitix.http.volley.VolleyError;
import com.melvitix.http.volley.r;

class BitmapErrorListener implements r {
	private final ResultCallback callback;
	final HttpRequestClient owner;

	BitmapErrorListener(HttpRequestClient requestClient, ResultCallback callback) {
		this.owner=requestClient;
		this.callback = callback;
	}

	@Override
	public void a(VolleyError error) {
		this.callback.onError(error.getMessage());
	}
}
