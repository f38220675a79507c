/*
 * Stand-in for the SDK's repackaged volley: a request. It is a served volley Request, so the served RequestQueue runs
 * it; the short-named members the SDK's files override (a() headers, b() form params, c() body, d() body type,
 * a(k) parse, a(T) deliver) stand for the served getHeaders, getParams, getBody, getBodyContentType,
 * parseNetworkResponse and deliverResponse.
 */
package com.melvitix.http.volley;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> extends com.android.volley.Request<T> {

	public Request(int method, String url, final r errorListener) {
		super(method, url, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				if (errorListener != null) {
					errorListener.a(error instanceof VolleyError ? (VolleyError) error : new VolleyError(error));
				}
			}
		});
	}

	/** Headers. */
	public Map<String, String> a() {
		return Collections.emptyMap();
	}

	/** Form parameters of a POST or PUT. */
	protected Map<String, String> b() {
		return null;
	}

	/** Body: the form parameters url-encoded, unless a subclass gives its own. */
	public byte[] c() {
		try {
			return super.getBody();
		} catch (com.android.volley.AuthFailureError e) {
			return null;
		}
	}

	/** Content type of the body. */
	public String d() {
		return super.getBodyContentType();
	}

	/** Parses the answer off the main thread. */
	protected abstract q<T> a(k response);

	/** Delivers the parsed answer on the main thread. */
	protected abstract void a(T response);

	@Override
	public Map<String, String> getHeaders() {
		return a();
	}

	@Override
	protected Map<String, String> getParams() {
		return b();
	}

	@Override
	public byte[] getBody() {
		return c();
	}

	@Override
	public String getBodyContentType() {
		return d();
	}

	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		return a(response instanceof k ? (k) response : new k(response));
	}

	@Override
	protected final com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
		Response<T> parsed = parseNetworkResponse(new k(response));
		return parsed == null ? null : parsed.served;
	}

	@Override
	protected final void deliverResponse(T response) {
		a(response);
	}
}
