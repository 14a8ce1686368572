package com.telbenex.launcher.theme.ad;

import android.content.Context;

import com.google.android.gms.ads.u2ceu5d9.u2c8u2c6;
import com.telbenex.launcher.common.util.EuropeUnionUtils;

/**
 * Holds the result list's native ad, loaded only where consent allows ads.
 */
public enum AdManager {
    INSTANCE;

    private u2c8u2c6 ad;

    public void load(Context context) {
        if (ad == null && (!EuropeUnionUtils.isEuropeUnion(context) || EuropeUnionUtils.isProtocolAgreed(context))) {
            ad = u2c8u2c6.load(context);
        }
    }

    public u2c8u2c6 getAd() {
        return ad;
    }

    public void release() {
        ad = null;
    }
}
