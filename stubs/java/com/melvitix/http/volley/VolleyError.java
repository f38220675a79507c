/*
 * Stand-in for the SDK's repackaged copy of the volley HTTP library (com.melvitix.http.volley): an error of a request.
 * Hands on to the served volley (com.mcxiaoke.volley:library, package com.android.volley).
 */
package com.melvitix.http.volley;

public class VolleyError extends com.android.volley.VolleyError {

	public VolleyError(String message) {
		super(message);
	}

	public VolleyError(com.android.volley.VolleyError cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
