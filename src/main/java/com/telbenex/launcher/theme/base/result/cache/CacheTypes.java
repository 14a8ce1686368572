/*
 * Names the three load modes and the callback that DataManager answers on the main thread; a
 * failure can still carry cached data.
 */
package com.telbenex.launcher.theme.base.result.cache;

import org.json.JSONObject;

public class CacheTypes {

    public enum LoadType {
        LoadCache, Refresh, LoadMore
    }

    public interface DataCallback<T> {
        void onDataLoaded(JSONObject query, T data);

        void onDataFailed(JSONObject query, int error, T data);
    }
}
