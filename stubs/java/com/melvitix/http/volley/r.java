/*
 * Stand-in for the SDK's repackaged volley: the error listener of a request (short name as the SDK's files use it;
 * Response.ErrorListener is the same role under its long name).
 */
package com.melvitix.http.volley;

public interface r {
	void a(VolleyError error);
}
