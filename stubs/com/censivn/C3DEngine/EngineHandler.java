// Stand-in for the C3DEngine 3D engine: its render-thread handler; the stand-in renders on the main looper.
package com.censivn.C3DEngine;

import android.os.Handler;
import android.os.Looper;

public class EngineHandler extends Handler {

    public EngineHandler() {
        super(Looper.getMainLooper());
    }

    public void queueEvent(Runnable r) {
        post(r);
    }
}
