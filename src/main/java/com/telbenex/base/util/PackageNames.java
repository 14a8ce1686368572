/*
 * Forms package names by appending a suffix to the launcher's package name.
 */
package com.telbenex.base.util;

public class PackageNames {
    private static final String LAUNCHER = "com.telbenex.launcher";

    /**
     * 桌面包名，suffix 为空时即桌面本身
     */
    public static String resolve(String suffix) {
        return LAUNCHER + suffix;
    }
}
