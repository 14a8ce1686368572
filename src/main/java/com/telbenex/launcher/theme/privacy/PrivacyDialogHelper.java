package com.telbenex.launcher.theme.privacy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.telbenex.launcher.common.util.ThreadUtils;
import com.telbenex.launcher.theme.base.stats.EventTracker;
import com.telbenex.launcher.theme.base.view.NativeAdDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Loads the loading screen's ad, tells the registered listener whether one is ready, and shows it
 * in a NativeAdDialog once the loading screen lets go of it (or on the way out, by checkPrivacy).
 */
public enum PrivacyDialogHelper {
    INSTANCE;

    private static final String TAG = "PrivacyDialogHelper";
    private static final String AD_CONFIG = "ad_new.json";

    private Context context;
    private PrivacyStateListener stateListener;
    private boolean accepted;
    private boolean dialogShowing;
    private String themeId;
    private String placementId;
    private boolean adEnabled;
    private NativeAd loadedAd;

    public interface PrivacyStateListener {
        boolean isPrivacyAccepted();

        void onPrivacyDismissed();

        void onPrivacyAccepted();
    }

    public interface PrivacyResultCallback {
        void onAccepted();

        void onFinished();
    }

    public static void report(String place, String action) {
        EventTracker.report(false, "beautify_ad", "place", place, "action", action,
                "theme", String.valueOf(INSTANCE.themeId));
    }

    /**
     * Starts over for a new loading screen: no listener, no ad, nothing showing.
     */
    public void init(Context ctx) {
        context = ctx;
        stateListener = null;
        dialogShowing = false;
        loadedAd = null;
        placementId = null;
        adEnabled = false;
    }

    /**
     * The loading screen holds the ad (showing flag set) until it has completed.
     */
    public void init(Context ctx, boolean isAccepted, String currentTheme) {
        init(ctx);
        accepted = isAccepted;
        themeId = currentTheme;
        dialogShowing = true;
        try {
            InputStream in = ctx.getAssets().open(AD_CONFIG);
            JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            placementId = config.optString("placement_id");
            adEnabled = config.optBoolean("enabled");
        } catch (IOException | JSONException e) {
            Log.w(TAG, "no ad config", e);
        }
    }

    public void registerStateListener(PrivacyStateListener listener) {
        stateListener = listener;
    }

    public void setAccepted(boolean isAccepted) {
        accepted = isAccepted;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setDialogShowing(boolean showing) {
        dialogShowing = showing;
    }

    /**
     * Loads the loading ad; the listener hears whether one is ready.
     */
    public void enable() {
        if (!adEnabled) {
            ThreadUtils.postDelayed(0, new Runnable() {
                @Override
                public void run() {
                    notifyAdState(false);
                }
            });
            return;
        }
        final NativeAd ad = new NativeAd(context, placementId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onError(Ad a, AdError error) {
                Log.d(TAG, "no loading ad: " + error.getErrorCode() + " " + error.getErrorMessage());
                notifyAdState(false);
            }

            @Override
            public void onAdLoaded(Ad a) {
                loadedAd = ad;
                notifyAdState(true);
            }
        });
        ad.loadAd();
    }

    private void notifyAdState(boolean ready) {
        if (stateListener == null) {
            return;
        }
        if (ready) {
            stateListener.onPrivacyAccepted();
        } else {
            stateListener.onPrivacyDismissed();
        }
    }

    /**
     * Shows the ready ad unless the loading screen still holds it or the policy is not accepted;
     * then it stays pending for checkPrivacy. A loading screen that is finishing shows none.
     */
    public void showPrivacyDialog() {
        if (dialogShowing || loadedAd == null || stateListener == null
                || !stateListener.isPrivacyAccepted() || ((Activity) context).isFinishing()) {
            return;
        }
        showAdDialog(context);
    }

    /**
     * Returns true when it showed the pending ad, so the caller stays.
     */
    public boolean checkPrivacy(View rootView) {
        if (dialogShowing || loadedAd == null || !accepted) {
            return false;
        }
        showAdDialog(rootView.getContext());
        return true;
    }

    private void showAdDialog(Context ctx) {
        dialogShowing = true;
        NativeAdDialog dialog = new NativeAdDialog(ctx);
        dialog.setNativeAd(loadedAd);
        dialog.show();
        report("1", "4");
    }

    public void onAdDialogDismissed() {
        dialogShowing = false;
        loadedAd = null;
    }
}
