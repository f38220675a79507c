/*
 * Volley success listener used by requestWithBody. It hands the response string unchanged to the
 * ResultCallback's onSuccess, without logging.
 */
package com.melvitix.http.request;

import com.android.volley.Response;

class StringResponseListener implements Response.Listener<String> {
    StringResponseListener(HttpRequestClient client, ResultCallback listener) {
        this.owner = client;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        listener.onSuccess(response);
    }
    final HttpRequestClient owner;
    private final ResultCallback listener;
}
