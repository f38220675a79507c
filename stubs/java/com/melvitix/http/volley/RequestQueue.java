/*
 * Stand-in for the SDK's repackaged volley: the queue that runs requests on worker threads and delivers on the main
 * looper (the served volley's RequestQueue over HttpURLConnection).
 */
package com.melvitix.http.volley;

import com.android.volley.Cache;
import com.android.volley.Network;

public class RequestQueue extends com.android.volley.RequestQueue {

	public RequestQueue(Cache cache, Network network) {
		super(cache, network);
	}
}
