/*
 * Volley success listener used by requestString. It logs the raw response text and passes the
 * string unchanged to the ResultCallback's onSuccess, so the callback receives a String, not
 * parsed JSON.
 */
package com.melvitix.http.request;

import com.melvitix.http.log.AppLogger;
import com.android.volley.Response;

class StringLoggingListener implements Response.Listener<String> {
    StringLoggingListener(HttpRequestClient client, ResultCallback listener) {
        this.owner = client;
        this.listener = listener;
    }

    @Override
    public void onResponse(String responseString) {
        AppLogger.d(owner.context, "");
        AppLogger.d(owner.context, "" + responseString);
        listener.onSuccess(responseString);
    }
    final HttpRequestClient owner;
    private final ResultCallback listener;
}
