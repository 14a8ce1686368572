// Stand-in for the Google Mobile Ads SDK (obfuscated name kept): the native ad. A load hands back a
// plain ad at once, with no network and no images, so the code that shows ads runs.
package com.google.android.gms.ads.u2ceu5d9;

import android.content.Context;

public class u2c8u2c6 {

    private final String headline;
    private final String body;

    private u2c8u2c6(String headline, String body) {
        this.headline = headline;
        this.body = body;
    }

    public static u2c8u2c6 load(Context context) {
        return new u2c8u2c6("Test ad", "An ad shown in " + context.getPackageName());
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }
}
