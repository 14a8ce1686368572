// Stand-in for Google Play services (obfuscated name kept): an object handed across the SDK wrapped.
package com.google.android.gms.u2c8u2c6;

public interface u2c8u2c6 {
}
