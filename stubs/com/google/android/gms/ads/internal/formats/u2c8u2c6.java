// Stand-in for the Google Mobile Ads SDK (obfuscated name kept): the ad a custom template ad was
// made from.
package com.google.android.gms.ads.internal.formats;

public class u2c8u2c6 {
}
