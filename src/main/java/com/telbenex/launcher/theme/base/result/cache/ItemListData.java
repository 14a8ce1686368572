package com.telbenex.launcher.theme.base.result.cache;

import com.telbenex.launcher.theme.base.result.ResultItem;

import java.util.List;

/**
 * One page of a list: its items and whether more pages follow.
 */
public class ItemListData implements CacheData {

    private final List<ResultItem> items;
    private final boolean hasMore;

    public ItemListData(List<ResultItem> items, boolean hasMore) {
        this.items = items;
        this.hasMore = hasMore;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public List<ResultItem> getItems() {
        return items;
    }
}
