/*
 * Stand-in for the SDK's repackaged volley: the raw answer under the short name the SDK's files use, with the body
 * as b and the headers as c.
 */
package com.melvitix.http.volley;

import java.util.Map;

public class k extends NetworkResponse {
	public final byte[] b;
	public final Map<String, String> c;

	public k(com.android.volley.NetworkResponse response) {
		super(response);
		this.b = response.data;
		this.c = response.headers;
	}
}
