/*
 * Receives a request's outcome: a result object on success, or an error value.
 */
package com.melvitix.http.request;

public interface ResultCallback {
	void onSuccess(Object result);

	void onError(Object error);
}
