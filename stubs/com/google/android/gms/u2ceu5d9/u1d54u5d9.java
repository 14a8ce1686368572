// Stand-in for the Google Play services ads SDK (obfuscated name kept): the custom template ad,
// with its abstract base u2c8u2c6.
package com.google.android.gms.u2ceu5d9;

import java.util.List;

public interface u1d54u5d9 {

    List<String> ˈˆ();

    String ˈˆ(String key);

    u2bdu2071 ˎי(String key);

    void ʻˈ(String assetName);

    void ˎי();

    String ʻˉ();

    abstract class u2c8u2c6 implements u1d54u5d9 {
    }
}
