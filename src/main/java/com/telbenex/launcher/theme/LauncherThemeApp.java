/*
 * Application entry point that starts the theme app's shared services and tracks live activities
 * so they can be closed together. onCreate registers this object for activity lifecycle callbacks
 * and initializes thread utilities, EU consent utilities, networking, the theme base manager,
 * statistics and the install referrer manager. The SDK starts only when the device is outside the
 * EU or consent is already given. onActivityCreated and onActivityDestroyed keep a list of live
 * activities that finishAllActivities walks to close them all. initStatistics configures the
 * reporter's provider, server, log switch and channel before initializing it for a fixed table.
 */
package com.telbenex.launcher.theme;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cm.base.infoc.InfocReporter;
import com.cm.base.infoc.config.CommonConfig;
import com.cm.base.infoc.config.SwitchState;
import com.cm.kinfoc.base.KInfocClient;
import com.cm.provider.InfocProvider;
import com.telbenex.base.util.SdkInitializer;
import com.telbenex.base.volley.VolleyHelper;
import com.telbenex.launcher.common.util.AppInfoUtils;
import com.telbenex.launcher.common.util.EuropeUnionUtils;
import com.telbenex.launcher.common.util.ThreadUtils;
import com.telbenex.launcher.theme.base.ActivityFinisher;
import com.telbenex.launcher.theme.base.ThemeBaseManager;
import com.telbenex.launcher.theme.base.stats.StatsHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 程序入口
 */
public class LauncherThemeApp extends Application
        implements Application.ActivityLifecycleCallbacks, ActivityFinisher {
    /**
     * Static reference assigned in onCreate after the consent check has run; it stays null until
     * then.
     */
    private static LauncherThemeApp instance;

    /**
     * Activities in creation order that have not yet been destroyed, added in onActivityCreated
     * and removed in onActivityDestroyed.
     */
    private List<Activity> activities = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        handleEuropeUnionConsent();
        instance = this;
        // Registered before any activity is created, so the first activity also enters the
        // activities list.
        registerActivityLifecycleCallbacks(this);
        ThreadUtils.init();
        // The SDK starts only when the device is outside the EU or the protocol is already agreed;
        // otherwise this process skips it.
        if (!EuropeUnionUtils.isEuropeUnion(this)
                || EuropeUnionUtils.isProtocolAgreed(this)) {
            // 初始化sdk
            SdkInitializer.init(this, true);
        }
        EuropeUnionUtils.init(this);
        VolleyHelper.init(this);
        ThemeBaseManager.init(this);
        initStatistics();
        InstallReferrerManager.getInstance().init(this);
    }

    private void initStatistics() {
        KInfocClient.setProvider(new InfocProvider());
        // 启动统计
        StatsHelper.getInstance().start();
        // 测试环境
        InfocReporter.setTestEnvironment(false);
        // 设置infoc server
        InfocReporter.setServerUrl("http://report.example");
        // The reporter's log output follows StatsHelper.isLogEnabled.
        InfocReporter.setLogSwitch(
                getApplicationContext(),
                StatsHelper.isLogEnabled() ? SwitchState.OPEN : SwitchState.CLOSED
        );

        CommonConfig commonConfig = new CommonConfig(getApplicationContext());
        commonConfig.setChannel(AppInfoUtils.getChannel(
                getApplicationContext()));

        // Runs last, after provider, test flag, server URL and log switch are set, with the
        // product id, channel config and table 74.
        InfocReporter.init(
            this,
            "beautify_public",
            StatsHelper.getProductId(
                getApplicationContext()),
                74, // 写死74号表
                commonConfig
        );
    }

    public void handleEuropeUnionConsent() {
        if (EuropeUnionUtils.isEuropeUnion(this)){
            EuropeUnionUtils.isProtocolAgreed(this);
        }
    }

    @Override
    public void finishAllActivities() {
        // Walks newest to oldest. finish() only schedules destruction, so entries leave the list
        // later through onActivityDestroyed and indices stay valid during the loop.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing an activity that was never added leaves the list unchanged.
        activities.remove(activity);
    }

}
