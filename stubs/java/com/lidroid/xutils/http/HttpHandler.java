// Stand-in of the xUtils 2 library's handle of a running request (HttpUtils.send/download): cancel
// aborts the transfer; no callback follows a cancel.
package com.lidroid.xutils.http;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpHandler<T> {
	private volatile boolean cancelled;
	private volatile HttpRequestBase request;

	public void setRequest(HttpRequestBase request) {
		this.request = request;
		if (cancelled) {
			request.abort();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** mayInterruptIfRunning: abort the connection too (it is always aborted here). */
	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		HttpRequestBase r = request;
		if (r != null) {
			try {
				r.abort();
			} catch (IllegalStateException e) {
				// the transfer ended at that moment and its connection was already given back
			}
		}
	}
}
