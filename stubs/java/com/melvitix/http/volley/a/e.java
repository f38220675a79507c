/*
 * Stand-in for the SDK's repackaged volley: a request whose answer body is delivered as an InputStream (short name
 * as the SDK's files use it).
 */
package com.melvitix.http.volley.a;

import com.melvitix.http.volley.Request;
import com.melvitix.http.volley.k;
import com.melvitix.http.volley.q;
import com.melvitix.http.volley.r;
import com.melvitix.http.volley.s;
import com.melvitix.http.volley.toolbox.n;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class e extends Request<InputStream> {
	private final s<InputStream> listener;

	public e(int method, String url, s<InputStream> listener, r errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected q<InputStream> a(k response) {
		return q.<InputStream>a(new ByteArrayInputStream(response.b), n.a(response));
	}

	@Override
	protected void a(InputStream response) {
		listener.a(response);
	}
}
