/*
 * Holds one process-wide stats switch, which starts off, is turned on by start() and is never
 * turned off here. EventTracker checks the switch before every report.
 */
package com.telbenex.launcher.theme.base.stats;

import android.content.Context;

import com.telbenex.launcher.theme.base.R;

/**
 * 统计开关与产品号
 */
public class StatsHelper {
    private static final StatsHelper INSTANCE = new StatsHelper();

    private boolean started;

    public static StatsHelper getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }

    boolean isStarted() {
        return started;
    }

    public static int getProductId(Context context) {
        return context.getResources().getInteger(R.integer.stats_product_id);
    }

    /**
     * 打开方式：-Dstats.log=true
     */
    public static boolean isLogEnabled() {
        // Boolean.getBoolean returns true only when the stats.log system property equals "true",
        // ignoring case. An unset property or any other value gives false.
        return Boolean.getBoolean("stats.log");
    }
}
