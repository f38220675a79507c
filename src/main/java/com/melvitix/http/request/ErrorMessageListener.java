/*
 * Volley error listener used by requestWithBody. It forwards the error's message, which may be
 * null, to the ResultCallback's onError without logging.
 */
package com.melvitix.http.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorMessageListener implements Response.ErrorListener {

    ErrorMessageListener(HttpRequestClient client, ResultCallback listener) {
        this.owner = client;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onError(error.getMessage());
    }
    final HttpRequestClient owner;
    private final ResultCallback listener;
}
