/*
 * Stand-in for the SDK's repackaged volley: an image GET (short name as the SDK's files use it); the body is decoded
 * and scaled by the served volley's ImageRequest.
 */
package com.melvitix.http.volley.a;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageRequest;
import com.melvitix.http.volley.Request;
import com.melvitix.http.volley.k;
import com.melvitix.http.volley.q;
import com.melvitix.http.volley.r;
import com.melvitix.http.volley.s;
import com.melvitix.http.volley.toolbox.n;

public class a_2 extends Request<Bitmap> {
	private final s<Bitmap> listener;
	private final Decoder decoder;

	public a_2(String url, s<Bitmap> listener, int maxWidth, int maxHeight, Bitmap.Config config, r errorListener) {
		super(0, url, errorListener);
		this.listener = listener;
		this.decoder = new Decoder(url, maxWidth, maxHeight, config);
	}

	@Override
	protected q<Bitmap> a(k response) {
		com.android.volley.Response<Bitmap> decoded = decoder.decode(response);
		if (decoded.result == null) {
			return null;
		}
		return q.a(decoded.result, n.a(response));
	}

	@Override
	protected void a(Bitmap response) {
		listener.a(response);
	}

	/** The served image request, used only for its decoding. */
	private static class Decoder extends ImageRequest {
		Decoder(String url, int maxWidth, int maxHeight, Bitmap.Config config) {
			super(url, null, maxWidth, maxHeight, config, null);
		}

		com.android.volley.Response<Bitmap> decode(k response) {
			return parseNetworkResponse(response);
		}
	}
}
