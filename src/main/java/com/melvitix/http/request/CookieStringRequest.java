/*
 * Builds a MultipartRequest that carries HttpRequestClient's shared session cookies. getHeaders
 * joins the first segment of sessionCookie and every cookieMap entry into one Cookie header, then
 * adds the client's extraHeaders. When no session cookie is set, it falls back to the parent's
 * headers, so neither cookies nor extra headers are sent. parseNetworkResponse records a
 * JSESSIONID Set-Cookie value only on platform SDK levels below 9.
 */
package com.melvitix.http.request;

import android.os.Build;

import com.melvitix.http.log.AppLogger;
import com.melvitix.http.multipart.MultipartParams;
import com.melvitix.http.multipart.MultipartRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

class CookieStringRequest extends MultipartRequest {

    CookieStringRequest(HttpRequestClient client, String url,
                        MultipartParams reqParams, Response.Listener<String> listener,
                        Response.ErrorListener errorListener) {
        super(url, reqParams, listener, errorListener);
        this.owner = client;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null or empty sessionCookie returns the parent's headers unchanged. In that case
        // cookieMap and extraHeaders are not consulted.
        if (HttpRequestClient.sessionCookie == null || HttpRequestClient.sessionCookie.length() <= 0) {
            Map<String, String> headers = super.getHeaders();
            return headers;
        } else {
            String cookieString = "";
            if (null != HttpRequestClient.sessionCookie
                    && null != HttpRequestClient.sessionCookie) {
                if (HttpRequestClient.sessionCookie.contains(";")) {
                    // Only the part before the first ';' is kept. For example, "JSESSIONID=abc;
                    // Path=/" becomes "JSESSIONID=abc;".
                    cookieString += HttpRequestClient.sessionCookie.substring(0,
                                      HttpRequestClient.sessionCookie                                      .indexOf(";"))
                              + ";";
                } else {
                    cookieString += HttpRequestClient.sessionCookie + ";";
                }
            }
            for (Map.Entry<String, String> entry : HttpRequestClient.cookieMap.entrySet()) {
                String key = entry.getKey();
                // With an empty start marker this yields the text up to the first ';', or the
                // whole value. For example, "xyz; Path=/" gives "xyz", so the pair becomes
                // "key=xyz;".
                String value = owner.extractBetween(
                        entry.getValue(), "", ";");
                value = key + "=" + value + ";";
                cookieString += value;
            }

            Map<String, String> headers = new HashMap<String, String>();
            if (cookieString.length() > 0) {
                // Drops the trailing ';' from the last pair. For example, "JSESSIONID=abc;k=xyz;"
                // becomes "JSESSIONID=abc;k=xyz".
                cookieString = cookieString.substring(0, cookieString.length() - 1);
                headers.put("Cookie", cookieString);
            }
            if (owner.extraHeaders != null) {
                // Extra headers are copied after Cookie is set, so an extra header named "Cookie"
                // replaces the one built above.
                for (String k : owner.extraHeaders.keySet()) {
                    headers.put(k, owner.extraHeaders.get(k));
                }
            }
            // 只记录请求头名称，不记录 Cookie 取值
            AppLogger.d(owner.context, "" + headers.keySet());
            return headers;
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> res = super.parseNetworkResponse(response);

        Map<String, String> headers = response.headers;
        String setCookieField = headers.get("Set-Cookie");

        // 只记录响应头名称，不记录 Cookie 取值
        AppLogger.d(owner.context, "" + headers.keySet());

        if (setCookieField == null
                || !setCookieField.startsWith("JSESSIONID")) {
            AppLogger.d(owner.context, "");
        } else {
            // For example, "JSESSIONID=abc; Path=/" yields "JSESSIONID=abc", since the empty start
            // marker begins at index 0.
            String sessionId = owner.extractBetween(setCookieField, "", ";");

            // set sessionId cookie
            if (android.os.Build.VERSION.SDK_INT < 9) {
                HttpRequestClient.sessionCookie = sessionId;
            }
        }
        // The parent's parsed response is returned unchanged, whatever happened with the cookie.
        return res;
    }

    final HttpRequestClient owner;
}
