/*
 * Adds the translucent status flag to an activity's window, which lets its content extend under
 * the status bar.
 */
package com.telbenex.launcher.common.util;

import android.app.Activity;
import android.view.WindowManager;

public class ActivityHelper {

    /**
     * 透明状态栏
     */
    public static void init(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
