/*
 * Stand-in for the SDK's repackaged volley: a parsed answer (wraps the served volley's Response) and the two
 * listener roles under their long names; each is also the short-named role (s, r) of the same job.
 */
package com.melvitix.http.volley;

public class Response<T> {

	public interface Listener<T> extends s<T> {
		void onResponse(T response);

		@Override
		default void a(T response) {
			onResponse(response);
		}
	}

	public interface ErrorListener extends r {
		void onErrorResponse(VolleyError error);

		@Override
		default void a(VolleyError error) {
			onErrorResponse(error);
		}
	}

	final com.android.volley.Response<T> served;

	Response(com.android.volley.Response<T> served) {
		this.served = served;
	}
}
