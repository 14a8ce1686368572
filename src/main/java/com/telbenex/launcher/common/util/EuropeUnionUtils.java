/*
 * Judges EU membership from the SIM country, or from the locale country when the SIM gives none,
 * and keeps the consent flag in preferences. init must have run before consent is written as true
 * for that write to start the ad SDKs with personalized ads. reportChannel stores the channel that
 * AppInfoUtils reads back and also reports it as an event.
 */
package com.telbenex.launcher.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telbenex.base.util.SdkInitializer;
import com.telbenex.launcher.theme.base.stats.EventTracker;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 欧盟用户判断与隐私协议状态
 */
public class EuropeUnionUtils {
    public static final String PREFS_NAME = "isFirstLauncher";
    public static final String KEY_AGREED = "isAgreeEuropeUnionProtocol";
    static final String CHANNEL_PREFS = "channel";
    static final String KEY_CHANNEL = "cn";

    /**
     * Two-letter upper-case country codes; lookups are upper-cased first, so a lower-case SIM code
     * such as "fr" still matches.
     */
    private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL",
            "PT", "RO", "SK", "SI", "ES", "SE");

    // SharedPreferences only keeps weak references to its listeners.
    private static SharedPreferences.OnSharedPreferenceChangeListener consentListener;

    public static boolean isEuropeUnion(Context context) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
        }
        // With no telephony service or an empty SIM country, the locale decides; an empty locale
        // country matches nothing, so the device counts as outside the EU.
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        return EU_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }

    public static boolean isProtocolAgreed(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    /**
     * The policy entry depends on region alone, whether or not consent was given.
     */
    public static boolean showPolicyEntry(Context context) {
        return isEuropeUnion(context);
    }

    /**
     * 同意协议后再初始化广告sdk
     */
    public static void init(Context context) {
        final Context appContext = context.getApplicationContext();
        consentListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                // Only a write of true starts the SDKs; the write of false made by
                // EuropePolicyActivity passes through without effect.
                if (KEY_AGREED.equals(key) && prefs.getBoolean(KEY_AGREED, false)) {
                    SdkInitializer.init(appContext, true);
                }
            }
        };
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(consentListener);
    }

    /**
     * Only cn is stored; cn2 goes into the event alone.
     */
    public static void reportChannel(Context context, String cn, String cn2) {
        context.getSharedPreferences(CHANNEL_PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_CHANNEL, cn).apply();
        EventTracker.report(true, "beautify_channel", "cn", cn, "cn2", cn2);
    }
}
