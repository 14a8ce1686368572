/*
 * Builds the shared request queue and image loader that AppIconImageView uses; getImageLoader
 * returns the field as it is, so init must run before any image is requested. Responses are cached
 * on disk in a volley folder under the app cache directory, and decoded bitmaps are cached in
 * memory.
 */
package com.telbenex.base.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * Volley 请求队列与图片加载
 */
public class VolleyHelper {
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    /**
     * Each call makes a new queue and memory cache and replaces both fields.
     */
    public static void init(Context context) {
        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        requestQueue.start();
        // The limit is in the units sizeOf returns, here bytes: 4 * 1024 * 1024 = 4194304, so one
        // 512 x 512 ARGB_8888 bitmap (1048576 bytes) fills a quarter of it.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    static ImageLoader getImageLoader() {
        return imageLoader;
    }
}
