/*
 * Reads the Play install referrer once per install and reports it to analytics and as a channel.
 * init checks a saved flag and, if it is unset, opens an InstallReferrerClient. The setup listener
 * then reads the details, reports a failure, or schedules a reconnect through the shared handler.
 * On success handleReferrerData extracts utm_source and a pid#af_siteid#clickid key, reports both,
 * sets the flag and disconnects. referrerClient and retryCount are shared across attempts, and
 * disconnect clears the client and any pending retry.
 */
package com.telbenex.launcher.theme;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.telbenex.launcher.common.util.EuropeUnionUtils;
import com.telbenex.launcher.theme.base.stats.EventTracker;

import java.util.HashMap;

/**
 * InstallReferrer 广告转化统计工具
 */
public class InstallReferrerManager {

    /**
     * Replaced on every connection attempt. handleReferrerData reads whichever client is current,
     * and disconnect sets it to null.
     */
    private InstallReferrerClient referrerClient;
    /**
     * Created by the constructor, so it is bound to the looper of the thread that first calls
     * getInstance, and delayed reconnects run on that thread.
     */
    private Handler retryHandler;
    /**
     * Counts reconnects over the singleton's whole lifetime and is never reset, so at most three
     * retries happen in total.
     */
    private int retryCount = 0;


    /**
     * Holder idiom: the class loader creates INSTANCE once, on the first getInstance call, without
     * explicit locking.
     */
    private static class SingletonHolder {
        private static final InstallReferrerManager INSTANCE = new InstallReferrerManager();
    }

    private InstallReferrerManager() {
        retryHandler = new Handler();
    }

    public static final InstallReferrerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // The flag is written only after a successful read in handleReferrerData, so failures
        // leave it false and the next init tries again.
        boolean isInstallReferrerInit = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IS_INSTALL_REFERRER_INIT", false);
        Log.d("InstallReferrerManager", "InstallReferrerManager:init:isInstallReferrerInit=" + isInstallReferrerInit);
        if (!isInstallReferrerInit) { //has reported, need not connectReferrerClient
            connectReferrerClient(context);
        }
    }

    /**
     * 连接google play服务
     */
    private void connectReferrerClient(Context context) {

        try {
            referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(createReferrerStateListener(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * connectReferrerClient 回调接口
     */
    private InstallReferrerStateListener createReferrerStateListener(final Context context) {
        return new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {

                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        handleReferrerData(context);
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        onConnectFailure(responseCode);
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established, falls through to retry.
                        onConnectFailure(responseCode);
                    // Both SERVICE_UNAVAILABLE and any unlisted code reach this branch, and only
                    // SERVICE_UNAVAILABLE reports a failure first. With retryCount at 0, 1 and 2 a
                    // reconnect is posted after 2000 ms, giving four attempts in all; at 3 the
                    // client and handler are released.
                    default:
                        if (retryCount < 3) { //try 3 times at most
                            retryCount++;
                            retryHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    connectReferrerClient(context);
                                }
                            }, 2000);
                        } else {
                            disconnect();
                        }
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        };
    }

    /**
     * referrerClient.startConnection 回调 处理 referrer 数据并上报
     */
    private void handleReferrerData(Context context) {
        // Code 10 marks a missing client at callback time, for example after disconnect has run.
        // No channel is reported and the flag stays unset.
        if (referrerClient == null) {
            onConnectFailure(10);
            return;
        }

        String cn = null;
        ReferrerDetails response = null;
        try {
            // A RemoteException leaves response null, which is then reported as code 11, the same
            // as an empty result.
            response = referrerClient.getInstallReferrer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (response == null) {
            onConnectFailure(11);
            disconnect();
            return;
        }

        String referrerUrl = response.getInstallReferrer();
        long referrerClickTime = response.getReferrerClickTimestampSeconds();
        long appInstallTime = response.getInstallBeginTimestampSeconds();
        boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

        Log.d("InstallReferrerManager", "InstallReferrerManager:handleData:referrerUrl="
                + referrerUrl + ", referrerClickTime=" + referrerClickTime + ", appInstallTime=" + appInstallTime + ", instantExperienceLaunched=" + instantExperienceLaunched);

        try {
            if (!TextUtils.isEmpty(referrerUrl)) {
                // Example: "utm_source=abc&pid=x" splits into "utm_source=abc" and "pid=x", and
                // the first gives cn "abc". Pairs such as "a=b=c" or "a=" do not split into
                // exactly two parts and are skipped. Only the key is trimmed and lower-cased.
                String[] pairs = referrerUrl.split("&");
                String[] kv;
                if (pairs != null && pairs.length > 0) {

                    for (String str : pairs) {
                        kv = str.split("=");
                        if (kv != null && kv.length == 2) {
                            if ("utm_source".equals(kv[0].trim().toLowerCase())) {
                                cn = kv[1];
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This block runs even if parsing threw, so the channel is still reported, using the
            // fixed default when no utm_source value was found.
            if (TextUtils.isEmpty(cn)) {
                cn = "10000000";
            }
            String cn2 = buildChannelKey(referrerUrl);
            Log.d("InstallReferrerManager", "handleData:cn=" + cn + ", cn2=" + cn2);
            EuropeUnionUtils.reportChannel(context, cn, cn2);
        }
        reportReferrer(InstallReferrerClient.InstallReferrerResponse.OK, cn, referrerClickTime, appInstallTime, instantExperienceLaunched);

        // apply writes asynchronously. This flag is what makes later init calls skip connecting.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("IS_INSTALL_REFERRER_INIT", true).apply(); //Setting a flag, the referrer should be reported only once in current app
        //close connection
        disconnect();
    }


    /**
     * connect失败
     */
    private void onConnectFailure(int responseCode) {
        Log.d("InstallReferrerManager", "InstallReferrerManager:connectFailure:errorCode=" + responseCode);
        // Failures send the same event with url "0" and zeroed timestamps, so the code is the only
        // field that tells them apart.
        reportReferrer(responseCode, "0", 0, 0, false);
    }

    /**
     * close connection
     */
    public void disconnect() {
        // Public and idempotent: each part is released only if it is still present, and
        // removeCallbacksAndMessages(null) drops any queued reconnect.
        if (referrerClient != null) {
            referrerClient.endConnection();
            referrerClient = null;
        }
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler = null;
        }
    }

    /**
     * report result to Analytics
     */
    public static void reportReferrer(int errorCode, String cn, long referrerClickTime, long appInstallTime, boolean instantExperienceLaunched) {
        // The instant flag is sent as "1" for true and "2" for false. The cn argument goes out
        // under the key "url".
        EventTracker.report(true, "beautify_referrer",
                "code", String.valueOf(errorCode), "url", cn,
                "clktime", String.valueOf(referrerClickTime), "intime", String.valueOf(appInstallTime),
                "value", instantExperienceLaunched ? "1" : "2");
    }

    /**
     * 拼接key,规则：pid#af_siteid#clickid
     */
    private String buildChannelKey(String referrerUrl) {
        // Unlike the utm_source search, keys here are matched exactly, without trimming or
        // lower-casing. A repeated key keeps its last value.
        if (TextUtils.isEmpty(referrerUrl)) {
            return null;
        }
        HashMap<String, String> rMap = new HashMap<String, String>();
        StringBuilder sb = new StringBuilder();
        try {
            String[] allParams = referrerUrl.split("&");
            String[] kv;
            int i = 0;
            while (allParams != null && i < allParams.length) {
                String str = allParams[i];
                kv = str.split("=");
                if (kv != null && kv.length == 2) {
                    rMap.put(kv[0], kv[1]);
                }
                i++;
            }
        } catch (Exception e) {
        }
        // Example: "pid=p&af_siteid=s&clickid=c" gives "p#s#c". With only pid and clickid it gives
        // "p#c"; with only af_siteid it gives "s#".
        if (rMap.containsKey("pid")) {
            sb.append(rMap.get("pid"));
            sb.append("#");
        }
        if (rMap.containsKey("af_siteid")) {
            sb.append(rMap.get("af_siteid"));
            sb.append("#");
        }
        if (rMap.containsKey("clickid")) {
            sb.append(rMap.get("clickid"));
        }
        String key = sb.toString();
        // No matching key yields null rather than an empty string, the same result as an empty
        // referrer.
        if (key.isEmpty()) {
            key = null;
        }
        return key;
    }
}
