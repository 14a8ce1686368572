/*
 * Holds the Application given to init in a static field.
 */
package com.telbenex.launcher.theme.base;

import android.app.Application;

/**
 * 主题基础库入口
 */
public class ThemeBaseManager {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
