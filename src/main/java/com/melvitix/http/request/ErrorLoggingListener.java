/*
 * Volley error listener used by requestString. It logs the error message and forwards it to the
 * ResultCallback's onError, sending an empty string instead when the message is null.
 */
package com.melvitix.http.request;

import com.melvitix.http.log.AppLogger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorLoggingListener implements Response.ErrorListener {

    ErrorLoggingListener(HttpRequestClient client, ResultCallback listener) {
        this.owner = client;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLogger.d(owner.context, "");
        AppLogger.e(owner.context, "" + error.getMessage());
        if (error != null && error.getMessage() != null) {
            listener.onError(error.getMessage());
        } else {
            listener.onError("");
        }
    }
    final HttpRequestClient owner;
    private final ResultCallback listener;
}
