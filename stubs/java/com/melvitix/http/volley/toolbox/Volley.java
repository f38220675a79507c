/*
 * Stand-in for the SDK's repackaged volley: makes a request queue over HttpURLConnection (served volley's HurlStack,
 * BasicNetwork), with no disk cache.
 */
package com.melvitix.http.volley.toolbox;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.melvitix.http.volley.RequestQueue;

public class Volley {

	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
	}
}
