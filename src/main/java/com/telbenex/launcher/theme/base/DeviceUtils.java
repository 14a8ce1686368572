/*
 * Reports the whole screen's width in pixels from the system display metrics.
 */
package com.telbenex.launcher.theme.base;

import android.content.res.Resources;

public class DeviceUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
