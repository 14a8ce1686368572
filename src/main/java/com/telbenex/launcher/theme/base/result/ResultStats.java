/*
 * Reports result-screen events to one table, each carrying a single key (click, count or show)
 * with the given value, and false as the first argument.
 */
package com.telbenex.launcher.theme.base.result;

import com.telbenex.launcher.theme.base.stats.EventTracker;

/**
 * 结果页打点
 */
public class ResultStats {
    private static final String TABLE = "beautify_theme_result";

    public static void report(String click) {
        EventTracker.report(false, TABLE, "click", click);
    }

    public static void reportCount(String count) {
        EventTracker.report(false, TABLE, "count", count);
    }

    public static void reportShow(String show) {
        EventTracker.report(false, TABLE, "show", show);
    }
}
