/*
 * Each call turns the key into a URL prefix and looks up that list's state, then takes one path. A
 * LoadMore while a request runs is dropped with no callback. A LoadMore after the last page
 * answers an empty page. A LoadCache with a stored first page answers from it. Otherwise a new
 * thread fetches the page. Every answer is posted to the main thread, where the callbacks update
 * list state, so calling loadData on the main thread keeps all access to the map on one thread.
 */
package com.telbenex.launcher.theme.base.result.cache;

import android.net.Uri;

import com.telbenex.launcher.common.util.ThreadUtils;
import com.telbenex.launcher.theme.base.result.ResultItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the list named by a key from the theme-list server (system property "theme.server"), one
 * page at a time on a background thread, and calls back on the main thread. The last good first
 * page is kept, so that LoadCache answers from it; LoadMore asks for the page after the last one.
 */
public class DataManager {

    private static final DataManager INSTANCE = new DataManager();

    private final Map<String, ListState> lists = new HashMap<>();

    private static class ListState {
        String cachedPage;
        int nextPage = 1;
        boolean hasMore = true;
        boolean loading;
    }

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public void loadData(String key, final CacheTypes.DataCallback<CacheData> callback,
            CacheTypes.LoadType type, final JSONObject query) {
        // The server comes from a system property, with a fixed local fallback; the key is
        // URL-encoded, and the page number is appended per request.
        final String url = System.getProperty("theme.server", "http://127.0.0.1:8088")
                + "/themes?list=" + Uri.encode(key) + "&page=";
        if (!lists.containsKey(url)) {
            lists.put(url, new ListState());
        }
        final ListState state = lists.get(url);
        // Only LoadMore is dropped while loading. Refresh or LoadCache still starts another
        // request, and whichever finishes last sets nextPage.
        if (type == CacheTypes.LoadType.LoadMore && state.loading) {
            return;
        }
        if (type == CacheTypes.LoadType.LoadMore && !state.hasMore) {
            ThreadUtils.postDelayed(0, new Runnable() {
                @Override
                public void run() {
                    callback.onDataLoaded(query, new ItemListData(new ArrayList<ResultItem>(), false));
                }
            });
            return;
        }
        // Without a stored first page, LoadCache falls through and fetches page 1 as Refresh does.
        if (type == CacheTypes.LoadType.LoadCache && state.cachedPage != null) {
            ThreadUtils.postDelayed(0, new Runnable() {
                @Override
                public void run() {
                    // Only a body that already parsed is stored, so parsing it again gives data,
                    // not null; the cache is page 1, hence nextPage 2.
                    ItemListData data = parse(state.cachedPage);
                    state.nextPage = 2;
                    state.hasMore = data.hasMore();
                    callback.onDataLoaded(query, data);
                }
            });
            return;
        }
        // Refresh and an uncached LoadCache fetch page 1; LoadMore takes nextPage, e.g. 3 after
        // pages 1 and 2 have loaded.
        final int page = type == CacheTypes.LoadType.LoadMore ? state.nextPage : 1;
        // Set on the calling thread before the fetch starts, so an immediate second LoadMore is
        // dropped.
        state.loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                int error = 0;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url + page).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // error holds the HTTP status even on success; a non-200 status leaves body
                    // null and is passed on to onDataFailed.
                    error = connection.getResponseCode();
                    if (error == HttpURLConnection.HTTP_OK) {
                        body = read(connection.getInputStream());
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    // -1 marks a connection or read failure, including either 10-second timeout.
                    error = -1;
                }
                final String result = body;
                final int status = error;
                ThreadUtils.postDelayed(0, new Runnable() {
                    @Override
                    public void run() {
                        state.loading = false;
                        // A 200 response whose body is not the expected JSON also fails, with
                        // status 200.
                        ItemListData data = result == null ? null : parse(result);
                        if (data == null) {
                            // A failed page 1 hands back the stored first page when there is one;
                            // a failed later page gets null.
                            callback.onDataFailed(query, status, page == 1 && state.cachedPage != null
                                    ? parse(state.cachedPage) : null);
                            return;
                        }
                        if (page == 1) {
                            state.cachedPage = result;
                        }
                        // nextPage and hasMore change only on success, so a LoadMore after a
                        // failure retries the same page.
                        state.nextPage = page + 1;
                        state.hasMore = data.hasMore();
                        callback.onDataLoaded(query, data);
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        // The body is decoded as UTF-8 only once it has been fully read, so a multi-byte character
        // split across two 4096-byte chunks stays intact.
        return out.toString("UTF-8");
    }

    private static ItemListData parse(String body) {
        try {
            JSONObject page = new JSONObject(body);
            // A missing items array or packageName fails the whole page; a missing title or icon
            // becomes an empty string, and a missing hasMore reads as false.
            JSONArray array = page.getJSONArray("items");
            ArrayList<ResultItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                items.add(new ResultItem(item.getString("packageName"), item.optString("title"),
                        item.optString("icon")));
            }
            return new ItemListData(items, page.optBoolean("hasMore"));
        } catch (JSONException e) {
            return null;
        }
    }
}
