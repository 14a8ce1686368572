/*
 * Tests ThemeResultActivity against a ThemeListServer serving a JSON stub, whose address reaches
 * the app through the `theme.server` property. The tests cover paged loading into rows of three,
 * the error view and retry, the recommended-theme popup, close and back by launcher version, the
 * Europe policy icon, the ad row, and bindItems numbering. Server replies arrive off the main
 * thread, so until() waits in real time while also advancing the main looper. The private `items`
 * row list is read back by reflection.
 */
package com.telbenex.launcher.theme.base.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.telbenex.launcher.theme.ad.AdManager;
import com.telbenex.launcher.theme.base.EuropePolicyActivity;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.result.cache.CacheTypes;
import com.telbenex.launcher.theme.base.result.cache.ItemListData;
import com.telbenex.launcher.theme.base.view.AgreementDialog;
import com.telbenex.launcher.theme.base.view.ResultAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ThemeListServer;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ThemeListServer server;
    private ThemeResultActivity activity;

    /**
     * Each test gets a fresh server, and the AdManager singleton is released, so an ad loaded in
     * one test does not show in the next.
     */
    @Before
    public void setUp() throws Exception {
        server = startServer();
        AdManager.INSTANCE.release();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("theme.server");
    }

    /**
     * The server is given the stub file and a port of 0, and its address is published before any
     * activity starts.
     */
    private static ThemeListServer startServer() throws Exception {
        ThemeListServer started = new ThemeListServer(new File("stubs/server/themes.json"), 0);
        started.start();
        System.setProperty("theme.server", started.getAddress());
        return started;
    }

    /**
     * Starts the result screen with an icon, a launcher package and theme id "211825985" as
     * extras.
     */
    private void start() {
        Intent intent = new Intent(app, ThemeResultActivity.class)
                .putExtra("intent_theme_icon", R.drawable.ic_launcher)
                .putExtra("intent_theme_service", "com.telbenex.launcher")
                .putExtra("intent_theme_id", "211825985");
        activity = Robolectric.buildActivity(ThemeResultActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 250 times, each sleeping 20 ms of real time for the server thread and advancing
     * the looper 20 ms, about 5 seconds in all. It then idles once more and asserts, so a wait
     * that runs out fails the test.
     */
    private void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(done.call());
    }

    private List<ResultAdapter.ItemRow> rows() {
        return ReflectionHelpers.getField(activity, "items");
    }

    private void waitRows(final int count) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows().size() == count;
            }
        });
    }

    /**
     * Checks the three cells of one row; empty cells count as 0. In these tests a position reads
     * as row digit then column digit, so assertPositions(2, 31) means row 2 holds only its first
     * item.
     */
    private void assertPositions(int row, int... positions) {
        ResultAdapter.ItemRow itemRow = rows().get(row);
        ResultItem[] items = {itemRow.getFirstItem(), itemRow.getSecondItem(), itemRow.getThirdItem()};
        for (int i = 0; i < 3; i++) {
            assertEquals(i < positions.length ? positions[i] : 0, items[i] == null ? 0 : items[i].getPosition());
        }
    }

    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Placeholder items named p0, t0, p1, t1 and so on, each with an empty third argument.
     */
    private static List<ResultItem> items(int count) {
        List<ResultItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(new ResultItem("p" + i, "t" + i, ""));
        }
        return items;
    }

    @Test
    public void pagesShowInRowsOfThreeAndLoadAsTheListScrolls() throws Exception {
        start();
        // The first page fills three rows, the last with one item.
        waitRows(3);
        assertPositions(0, 11, 12, 13);
        assertPositions(2, 31);
        View list = activity.findViewById(R.id.theme_result_recycle_view);
        // Scrolling well past the end asks for the next page. Its items first complete row 2 (31,
        // 32, 33) and then add rows, reaching 5 rows.
        list.scrollBy(0, 5000);
        waitRows(5);
        assertPositions(2, 31, 32, 33);
        list.scrollBy(0, 5000);
        waitRows(6);
        // Once the pages run out, a further scroll leaves the footer showing the no-more text.
        list.scrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        TextView footer = activity.findViewById(R.id.result_footer_text);
        assertEquals(activity.getString(R.string.result_footer_no_more), footer.getText().toString());
    }

    @Test
    public void tapOnRecommendedThemeOpensItsStorePage() throws Exception {
        start();
        waitRows(3);
        // The second cell of the first row opens the store page of its theme's package.
        activity.findViewById(R.id.result_cell_second).performClick();
        assertEquals("market://details?id=com.launcher.theme.blossom",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void failingServerShowsErrorViewAndRetryLoads() throws Exception {
        // With the server stopped before start, the first load fails and the retry view appears;
        // its parent is the error view that gets hidden after a successful retry.
        server.stop();
        start();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.theme_result_retry_view) != null;
            }
        });
        View retry = activity.findViewById(R.id.theme_result_retry_view);
        View errorView = (View) retry.getParent();
        assertEquals(View.VISIBLE, errorView.getVisibility());
        server = startServer();
        retry.performClick();
        waitRows(3);
        assertEquals(View.GONE, errorView.getVisibility());
    }

    @Test
    public void popupOffersFirstRecommendedPackageNotInstalled() throws Exception {
        // With "neon" installed, the popup's OK opens the store page of "sunset", the first
        // recommended package not installed.
        install("com.launcher.theme.rec.neon", 1);
        start();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ResultPopupDialog;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertEquals("market://details?id=com.launcher.theme.rec.sunset",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Once "sunset" and "marble" are installed too, starting again shows no new dialog.
        install("com.launcher.theme.rec.sunset", 1);
        install("com.launcher.theme.rec.marble", 1);
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        waitRows(3);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // closed before the posted popup runs: none shows
        start();
        // Feeding a cached-load result by hand posts the popup; finishing before the looper runs
        // it means no dialog is shown.
        activity.new AdLoadCallback(CacheTypes.LoadType.LoadCache).onDataLoaded(null, new ItemListData(items(1), false));
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void closeAndBackGoHomeFromLauncherVersion10800AndReport() {
        // Launcher version 10800 makes close start the launcher's HOME activity, finish, and log
        // click=4. At 10799, back only finishes, starts nothing and logs click=5.
        install("com.telbenex.launcher", 10800);
        start();
        activity.findViewById(R.id.theme_result_close_view).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals("com.telbenex.launcher", home.getPackage());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("InfocReporter").toString().contains("beautify_theme_result click=4"));

        install("com.telbenex.launcher", 10799);
        start();
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("InfocReporter").toString().contains("beautify_theme_result click=5"));
    }

    @Test
    public void europePolicyIconFollowsConsentAndHomeKeyFinishes() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        start();
        // In Europe without consent no ad is loaded, and the policy icon opens the consent dialog.
        assertNull(AdManager.INSTANCE.getAd());
        View policy = activity.findViewById(R.id.theme_result_europe_policy_view);
        policy.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The consent flag is written straight to the "isFirstLauncher" preferences; the same icon
        // now opens EuropePolicyActivity instead.
        app.getSharedPreferences("isFirstLauncher", 0).edit().putBoolean("isAgreeEuropeUnionProtocol", true).commit();
        policy.performClick();
        Intent policyIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EuropePolicyActivity.class.getName(), policyIntent.getComponent().getClassName());

        // A close-system-dialogs broadcast with reason "homekey" finishes the activity once the
        // looper delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adRowBindsTheAdManagersAd() throws Exception {
        start();
        waitRows(3);
        // The list's first child is the ad row, and its headline is the one held by AdManager's
        // ad.
        ResultAdView adView = (ResultAdView) ((android.view.ViewGroup) activity
                .findViewById(R.id.theme_result_recycle_view)).getChildAt(0);
        TextView headline = adView.findViewById(R.id.result_ad_headline);
        assertEquals(AdManager.INSTANCE.getAd().getHeadline(), headline.getText().toString());
    }

    @Test
    public void bindItemsFillsTheLastRowBeforeStartingNewRows() throws Exception {
        start();
        waitRows(3);
        activity.bindItems(items(7), false);
        // After the call with false, four items with true first fill the two free cells of row 2
        // and then start row 3 with 41 and 42.
        activity.bindItems(items(4), true);
        assertPositions(2, 31, 32, 33);
        assertPositions(3, 41, 42);
        // One more item fills row 3's last cell without adding a row.
        activity.bindItems(items(1), true);
        assertPositions(3, 41, 42, 43);
        assertEquals(4, rows().size());
        // A failed further page keeps the numbering.
        activity.new DataLoadCallback(CacheTypes.LoadType.LoadMore).onDataFailed(null, 500, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 3 is full, so after the failed page the next single item opens row 4 as 51.
        activity.bindItems(items(1), true);
        assertPositions(4, 51);
    }
}
