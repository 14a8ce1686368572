// Stand-in for the Google Play services ads SDK (obfuscated name kept): its log, writing to
// android.util.Log.
package com.google.android.gms.u2ceu5d9;

import android.util.Log;

public class bl {

    public static void ˎי(String message) {
        Log.e("Ads", message);
    }
}
