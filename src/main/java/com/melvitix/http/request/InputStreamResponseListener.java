/*
 * Receives the in-memory body stream from a stream request, logs its toString through the owner's
 * context, and passes the same stream object to the ResultCallback's onSuccess.
 */
package com.melvitix.http.request;

import com.melvitix.http.util.AppLogger;

import java.io.InputStream;

class InputStreamResponseListener implements com.android.volley.Response.Listener<InputStream> {
	private final ResultCallback callback;
	final HttpRequestClient owner;

	InputStreamResponseListener(HttpRequestClient requestClient, ResultCallback callback) {
		this.owner=requestClient;
		this.callback = callback;
	}

	@Override
	public void onResponse(InputStream response) {
		AppLogger.debug(owner.context, "");
		AppLogger.debug(owner.context, response + "");
		this.callback.onSuccess(response);
	}
}
