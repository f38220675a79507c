/*
 * Stand-in for the SDK's repackaged volley: the response listener of a request (short name as the SDK's files use it;
 * Response.Listener is the same role under its long name).
 */
package com.melvitix.http.volley;

public interface s<T> {
	void a(T response);
}
