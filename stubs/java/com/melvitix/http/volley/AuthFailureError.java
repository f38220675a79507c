/*
 * Stand-in for the SDK's repackaged volley: the headers of a request could not be made. Unchecked here, because the
 * SDK's requests override getHeaders() both with and without it (served volley: com.android.volley.AuthFailureError).
 */
package com.melvitix.http.volley;

public class AuthFailureError extends RuntimeException {

	public AuthFailureError(String message) {
		super(message);
	}
}
