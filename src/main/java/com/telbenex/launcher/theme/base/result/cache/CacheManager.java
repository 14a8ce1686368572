package com.telbenex.launcher.theme.base.result.cache;

/**
 * The list loader under the name the recommendations are loaded by; it keeps its own pages.
 */
public class CacheManager extends DataManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }
}
