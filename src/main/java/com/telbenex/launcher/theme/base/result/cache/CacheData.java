/*
 * One loaded page of recommended items, plus whether the server has another page.
 */
package com.telbenex.launcher.theme.base.result.cache;

import com.telbenex.launcher.theme.base.result.ResultItem;

import java.util.List;

public interface CacheData {
    boolean hasMore();

    List<ResultItem> getItems();
}
