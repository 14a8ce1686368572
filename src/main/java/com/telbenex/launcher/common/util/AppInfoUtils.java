/*
 * Reads the channel saved by EuropeUnionUtils.reportChannel, from the same preferences file and
 * key, and returns a fixed default until one is stored.
 */
package com.telbenex.launcher.common.util;

import android.content.Context;

public class AppInfoUtils {
    private static final String DEFAULT_CHANNEL = "10000000";

    /**
     * 渠道号，由 InstallReferrer 上报时保存
     */
    public static String getChannel(Context context) {
        return context.getSharedPreferences(EuropeUnionUtils.CHANNEL_PREFS, Context.MODE_PRIVATE)
                .getString(EuropeUnionUtils.KEY_CHANNEL, DEFAULT_CHANNEL);
    }
}
