// Stand-in for the Google Mobile Ads SDK (obfuscated name kept): the engine a native ad hands its
// clicks and impressions to; u2c8u2c6 is the ad that takes one.
package com.google.android.gms.ads.internal.formats;

import android.view.View;

import java.util.Map;

public interface u674u674 {

    void ˈˆ(String assetName, View view, Map<String, View> assetViews, View adView);

    void ˈˆ();

    interface u2c8u2c6 {

        void ˈˆ(u674u674 engine);

        String ʽᵔ();

        com.google.android.gms.ads.internal.formats.u2c8u2c6 ᵎˈ();
    }
}
