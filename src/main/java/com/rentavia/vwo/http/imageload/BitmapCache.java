/*
 * In-memory bitmap cache for Volley's ImageLoader, keyed by the url string, evicting by total
 * bitmap bytes.
 */
package com.rentavia.vwo.http.imageload;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley ImageLoader cache: the images in memory, up to 10 MB, least recently used dropped first.
 */
public class BitmapCache implements ImageCache {

    private LruCache<String, Bitmap> mCache;

    public BitmapCache() {
        int maxSize = 10 * 1024 * 1024;
        mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The limit counts bytes, not entries; a 100 x 100 ARGB_8888 bitmap has 400 row
                // bytes and costs 40,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
