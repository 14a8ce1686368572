/*
 * Remembers which application context the ad SDKs were set up for and logs the setup; a later call
 * that resolves to the same application context returns at once without logging.
 */
package com.telbenex.base.util;

import android.content.Context;
import android.util.Log;

/**
 * 广告sdk初始化，只在用户允许时调用
 */
public class SdkInitializer {
    private static Context initializedApp;

    public static void init(Context context, boolean personalizedAds) {
        if (initializedApp == context.getApplicationContext()) {
            return;
        }
        initializedApp = context.getApplicationContext();
        Log.i("SdkInitializer", "ad sdks initialised for " + context.getPackageName()
                + ", personalized=" + personalizedAds);
    }
}
