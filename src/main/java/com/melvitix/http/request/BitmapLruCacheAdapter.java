/*
 * Adapts a support LruCache to Volley's ImageLoader.ImageCache, so ImageLoader can store and look
 * up bitmaps by key. HttpRequestClient creates one adapter per loadImage call.
 */
package com.melvitix.http.request;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

class BitmapLruCacheAdapter implements ImageLoader.ImageCache {

    BitmapLruCacheAdapter(HttpRequestClient client, LruCache cache) {
        this.owner = client;
        this.cache = cache;
    }

    @Override
    public void putBitmap(String key, Bitmap bmp) {
        cache.put(key, bmp);
    }

    @Override
    public Bitmap getBitmap(String key) {
        // The cache is held as a raw type, so the lookup result must be cast.
        return (Bitmap) cache.get(key);
    }
    final HttpRequestClient owner;
    private final LruCache cache;
}
