/*
 * Robolectric tests for ThemeLoadingActivity. They cover the loading view in the ad container
 * giving way to the preview after about 3 seconds, and the native ad dialog that follows. They
 * also cover the consent dialog shown for a German SIM, back handling while loading and after it,
 * and how the installed launcher's version decides what the main button does. The helpers shape
 * device state first (SIM country, installed launcher version, network) and then start the
 * activity through launch(). Each test then drives the main looper clock by hand with idle().
 */
package com.telbenex.launcher.theme;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.launcher.theme.t211825985.R;
import com.telbenex.launcher.theme.base.result.ThemeResultActivity;
import com.telbenex.launcher.theme.base.view.AgreementDialog;
import com.telbenex.launcher.theme.base.view.NativeAdDialog;
import com.telbenex.launcher.theme.base.view.UpdateLauncherDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeLoadingActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<ThemeLoadingActivity> controller;
    private ThemeLoadingActivity activity;

    /**
     * The no-fill flag is a JVM-wide property, so it is cleared after each test; otherwise
     * noAdStillGivesWay would change the tests that run after it.
     */
    @After
    public void tearDown() {
        System.clearProperty(NativeAd.NO_FILL_PROPERTY);
    }

    /**
     * Starts the activity from the package's own launch intent, as a home screen would, and keeps
     * the controller so tests can pause, resume or destroy it. At start the returned ad container
     * holds one child, the loading view.
     */
    private ViewGroup launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(ThemeLoadingActivity.class, launcher).setup();
        activity = controller.get();
        return (ViewGroup) activity.findViewById(R.id.ad_container);
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due in that span.
     */
    private static void idle(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Installs the launcher package in the shadow package manager with a chosen versionCode. The
     * tests use 100 (update prompt), 40000 (apply) and 50000 (two extra previews).
     */
    private void installLauncher(int version) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.telbenex.launcher";
        info.versionCode = version;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * A SIM country of "de" is how these tests put the device in Europe, which brings the consent
     * dialog into the loading flow.
     */
    private void inEurope() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
    }

    /**
     * The indicator holds one marker per preview page, so this count is the number of pages: 3 by
     * default and 5 with launcher version 50000.
     */
    private int markers() {
        return ((ViewGroup) activity.findViewById(R.id.indicator_view)).getChildCount();
    }

    @Test
    public void loadingGivesWayToDetailAndShowsAd() {
        ViewGroup ads = launch();
        assertEquals(1, ads.getChildCount());
        // After 3 seconds the loading view has been removed, the first preview child is visible,
        // and the ad dialog is up.
        idle(3000);
        assertEquals(0, ads.getChildCount());
        assertEquals(View.VISIBLE, ((ViewGroup) activity.findViewById(R.id.preview_content)).getChildAt(0).getVisibility());
        assertEquals(3, markers());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof NativeAdDialog && ad.isShowing());
        ad.findViewById(R.id.ad_cancel_button).performClick();
        assertFalse(ad.isShowing());
        // With the ad dialog closed, back finishes the activity at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWhileLoadingShowsNoAdAndNextStartShowsPreview() {
        launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The activity is destroyed before its 3-second loading ends; idling past that point must
        // not bring up an ad dialog for the dead activity.
        controller.pause().stop().destroy();
        idle(3000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof NativeAdDialog);

        // With no active network, the second start skips the loading view entirely: the container
        // is empty and the preview is visible at once.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ViewGroup ads = launch();
        assertEquals(0, ads.getChildCount());
        assertEquals(View.VISIBLE, ((ViewGroup) activity.findViewById(R.id.preview_content)).getChildAt(0).getVisibility());
    }

    @Test
    public void europeLeavingBeforeTheRingReaches70ShowsNoConsent() {
        inEurope();
        // The controller is built but not yet set up, so the back-and-destroy posted 100 ms ahead
        // lands while loading runs. The consent dialog, which other tests see by 600 ms, must then
        // never appear.
        controller = Robolectric.buildActivity(ThemeLoadingActivity.class);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                controller.get().onBackPressed();
                controller.pause().stop().destroy();
            }
        }, 100);
        controller.setup();
        idle(600);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
    }

    @Test
    public void noAdStillGivesWay() {
        // With the no-fill property set, loading still ends at 3 seconds and the container
        // empties, but no ad dialog follows.
        System.setProperty(NativeAd.NO_FILL_PROPERTY, "true");
        ViewGroup ads = launch();
        idle(3000);
        assertEquals(0, ads.getChildCount());
        assertFalse(ShadowDialog.getLatestDialog() instanceof NativeAdDialog);
    }

    /**
     * Draws the view onto a plain Canvas and joins every text that ShadowCanvas recorded, each
     * followed by '|', for example "100%|<step3 text>|". Recording text events needs the LEGACY
     * graphics mode that the callers declare.
     */
    private String drawnText(View loading) {
        Canvas canvas = new Canvas();
        loading.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            text.append(shadow.getDrawnTextEvent(i).text).append('|');
        }
        return text.toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void europeAgreeingCompletesWithStep3AndLoadsAd() {
        // a device has been up longer than the 5 s that the cut seeks to
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        inEurope();
        ViewGroup ads = launch();
        View loading = ads.getChildAt(0);
        // By 600 ms the ring has reached the point where the consent dialog shows.
        idle(600);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof AgreementDialog && consent.isShowing());
        consent.findViewById(R.id.agreement_agree).performClick();
        // the 5 s completion is cut short once the enabled helper has its ad
        idle(1500);
        assertEquals(0, ads.getChildCount());
        // The finished loading view draws its percentage and then the step label; agreeing ends on
        // step 3.
        assertEquals("100%|" + app.getString(R.string.loading_step3) + "|", drawnText(loading));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void europeDismissingCompletesWithStep2() {
        inEurope();
        ViewGroup ads = launch();
        View loading = ads.getChildAt(0);
        idle(600);
        // Backing out of the consent dialog instead of agreeing still completes loading within a
        // second, but on the step 2 label.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle(1000);
        assertEquals(0, ads.getChildCount());
        assertEquals("100%|" + app.getString(R.string.loading_step2) + "|", drawnText(loading));
    }

    @Test
    public void launcherStatusDrivesButton() {
        launch();
        View button = activity.findViewById(R.id.theme_controll);
        // With no launcher installed, the button opens the launcher's store page.
        button.performClick();
        assertEquals("market://details?id=com.telbenex.launcher",
                shadowOf(activity).getNextStartedActivity().getDataString());

        installLauncher(100);
        // The pause and resume make the activity read the launcher status again after each
        // install; version 100 brings the update dialog, whose OK also opens the store page.
        controller.pause().resume();
        button.performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof UpdateLauncherDialog);
        update.findViewById(R.id.update_launcher_ok).performClick();
        assertEquals("market://details?id=com.telbenex.launcher",
                shadowOf(activity).getNextStartedActivity().getDataString());

        installLauncher(40000);
        // With version 40000 the button opens ThemeResultActivity with icon, launcher package and
        // theme id extras, and broadcasts to the launcher.
        controller.pause().resume();
        button.performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(R.drawable.ic_launcher, result.getIntExtra("intent_theme_icon", 0));
        assertEquals("com.telbenex.launcher", result.getStringExtra("intent_theme_service"));
        assertEquals("211825985", result.getStringExtra("intent_theme_id"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The apply broadcast is the most recent one sent, addressed to the launcher package with
        // this theme's package name as an extra.
        Intent apply = sent.get(sent.size() - 1);
        assertEquals("com.telbenex.launcher", apply.getPackage());
        assertEquals(app.getPackageName(), apply.getStringExtra("theme_package"));
    }

    @Test
    public void newLauncherAddsLockAndContactsPreviews() {
        installLauncher(50000);
        launch();
        assertEquals(5, markers());
    }

    @Test
    public void backShowsPendingAdElseCloses() {
        inEurope();
        launch();
        idle(600);
        ShadowDialog.getLatestDialog().findViewById(R.id.agreement_agree).performClick();
        idle(1500);
        // After agreeing, the ad loads but is held back: the first back shows the pending ad
        // instead of finishing. Only after that ad is dismissed does a second back close the
        // activity.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.onBackPressed();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof NativeAdDialog && ad.isShowing());
        assertFalse(activity.isFinishing());
        ad.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
