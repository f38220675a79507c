/*
 * Stand-in for the SDK's repackaged volley: a string request (short name as the SDK's files use it); the body is
 * decoded with the charset of the answer's Content-Type, as the served volley's StringRequest does.
 */
package com.melvitix.http.volley.a;

import com.melvitix.http.volley.Request;
import com.melvitix.http.volley.k;
import com.melvitix.http.volley.q;
import com.melvitix.http.volley.r;
import com.melvitix.http.volley.s;
import com.melvitix.http.volley.toolbox.n;

import java.io.UnsupportedEncodingException;

public class f extends Request<String> {
	private final s<String> listener;

	public f(int method, String url, s<String> listener, r errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected q<String> a(k response) {
		String parsed;
		try {
			parsed = new String(response.b, n.a(response.c));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.b);
		}
		return q.a(parsed, n.a(response));
	}

	@Override
	protected void a(String response) {
		listener.a(response);
	}
}
