/*
 * Service that returns null from onBind, so clients cannot bind to it.
 */
package com.telbenex.launcher.theme;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class IdleService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
