/*
 * Logs a Volley error's message at error level through the owner's context and reports it to the
 * ResultCallback as a String.
 */
package com.melvitix.http.request;

import com.melvitix.http.util.AppLogger;
import com.android.volley.VolleyError;
import com.android.volley.Response;

class StringErrorListener implements Response.ErrorListener {
	private final ResultCallback callback;
	final HttpRequestClient owner;

	StringErrorListener(HttpRequestClient requestClient, ResultCallback callback) {
		this.owner=requestClient;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		AppLogger.debug(owner.context, "");
		AppLogger.error(owner.context, error.getMessage() + "");
		// A null message reaches the callback as an empty string instead of null.
		if (error != null && error.getMessage() != null) {
			this.callback.onError(error.getMessage());
		} else {
			this.callback.onError("");
		}
	}
}
