// Stand-in for the C3DEngine 3D engine: its debug log.
package com.censivn.C3DEngine.log;

import android.util.Log;

public class EngineLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
