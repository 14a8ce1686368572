package com.telbenex.launcher.theme.base.model;

/**
 * What the theme detail's button offers for the launcher as installed.
 */
public enum LauncherStatus {
    NeedUpdate,
    UnInstall,
    CanApply,
    BigThemeNeedUpdate,
    CanApplyWithRecommendLocker
}
