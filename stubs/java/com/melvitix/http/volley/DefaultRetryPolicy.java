/*
 * Stand-in for the SDK's repackaged volley: timeout and retries of a request (the served volley's DefaultRetryPolicy).
 */
package com.melvitix.http.volley;

public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy {

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
	}
}
