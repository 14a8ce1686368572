/*
 * Answers two lookups through the given Context: another package's installed version code, and the
 * numeric id of one of this app's own resources by name and type.
 */
package com.telbenex.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 未安装返回 0
     */
    public static int getVersionCode(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
