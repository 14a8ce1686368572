/*
 * Forwards an event's table, force flag and key/value pairs to InfocReporter, but drops it
 * silently until StatsHelper has been started.
 */
package com.telbenex.launcher.theme.base.stats;

import com.cm.base.infoc.InfocReporter;

/**
 * 打点上报
 */
public class EventTracker {

    /**
     * keyValues: key1, value1, key2, value2 ...
     */
    public static void report(boolean force, String table, String... keyValues) {
        if (!StatsHelper.getInstance().isStarted()) {
            return;
        }
        InfocReporter.report(table, force, keyValues);
    }
}
