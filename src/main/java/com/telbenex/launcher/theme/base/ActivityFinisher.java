package com.telbenex.launcher.theme.base;

/**
 * 关闭所有已打开的页面，由 Application 实现
 */
public interface ActivityFinisher {
    void finishAllActivities();
}
