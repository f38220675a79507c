/*
 * Stand-in for the SDK's repackaged volley: the raw answer of the server (the served volley's NetworkResponse).
 */
package com.melvitix.http.volley;

public class NetworkResponse extends com.android.volley.NetworkResponse {

	public NetworkResponse(com.android.volley.NetworkResponse response) {
		super(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs);
	}
}
