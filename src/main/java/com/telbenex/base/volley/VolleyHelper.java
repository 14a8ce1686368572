package com.telbenex.base.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley 请求队列与图片加载
 */
public class VolleyHelper {
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    /**
     * Volley's own stacks (HurlStack, BasicNetwork) are built on org.apache.http, which API 28+
     * no longer has: GET requests go through HttpURLConnection here.
     */
    private static final Network URL_NETWORK = new Network() {
        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            long start = System.currentTimeMillis();
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                conn.setConnectTimeout(request.getTimeoutMs());
                conn.setReadTimeout(request.getTimeoutMs());
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
                int code = conn.getResponseCode();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                Map<String, String> headers = new HashMap<String, String>();
                for (String key : conn.getHeaderFields().keySet()) {
                    if (key != null) {
                        headers.put(key, conn.getHeaderField(key));
                    }
                }
                conn.disconnect();
                NetworkResponse response = new NetworkResponse(code, out.toByteArray(), headers, false,
                        System.currentTimeMillis() - start);
                if (code < 200 || code > 299) {
                    throw new ServerError(response);
                }
                return response;
            } catch (IOException e) {
                throw new NoConnectionError(e);
            }
        }
    };

    public static void init(Context context) {
        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                URL_NETWORK);
        requestQueue.start();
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
