/*
 * Broadcast receiver that accepts broadcasts and does nothing with the context or intent given.
 */
package com.telbenex.launcher.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IdleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
