// Stand-in for the Google Mobile Ads SDK (obfuscated name kept): the native ad options that
// NativeAdOptionsParcel copies (return image urls, image orientation, request multiple images).
package com.google.android.gms.ads.u2ceu5d9;

public interface u2ceu5d9 {

    boolean ˈˆ();

    int ˎי();

    boolean ʻˈ();
}
