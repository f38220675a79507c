/*
 * Stand-in for the SDK's repackaged volley: the image loader (the served volley's ImageLoader, whose ImageCache and
 * ImageListener roles it keeps).
 */
package com.melvitix.http.volley.toolbox;

import com.melvitix.http.volley.RequestQueue;

public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
	}
}
