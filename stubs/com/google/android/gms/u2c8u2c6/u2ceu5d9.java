// Stand-in for Google Play services (obfuscated name kept): wraps an object as a u2c8u2c6.
package com.google.android.gms.u2c8u2c6;

public class u2ceu5d9 implements u2c8u2c6 {

    private final Object wrapped;

    private u2ceu5d9(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static u2c8u2c6 ˈˆ(Object object) {
        return new u2ceu5d9(object);
    }
}
