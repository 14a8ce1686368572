// Stand-in for the Google Play services ads SDK (obfuscated name kept): the marker annotation its
// classes carry.
package com.google.android.gms.u2ceu5d9;

public @interface ah {
}
