// Stand-in for the Google Play services ads SDK (obfuscated name kept): a native ad image, with its
// abstract base u2c8u2c6.
package com.google.android.gms.u2ceu5d9;

import android.net.Uri;

public interface u2bdu2071 {

    com.google.android.gms.u2c8u2c6.u2c8u2c6 ˈˆ();

    Uri ˎי();

    double ʻˈ();

    abstract class u2c8u2c6 implements u2bdu2071 {
    }
}
