/*
 * Robolectric tests for work every theme shares: the active report on start, install referrer
 * handling, the EU agreement dialog, withdrawing consent, and EventTracker output. Reports are
 * read back from log lines under the InfocReporter tag. Each test sets or leaves unset the
 * install.referrer system property to steer the referrer reports.
 */
package com.telbenex.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.telbenex.launcher.common.util.AppInfoUtils;
import com.telbenex.launcher.common.util.EuropeUnionUtils;
import com.telbenex.launcher.theme.base.EuropePolicyActivity;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.result.ThemeResultActivity;
import com.telbenex.launcher.theme.base.stats.EventTracker;
import com.telbenex.launcher.theme.base.view.AgreementDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SharedJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Joins every message logged under the InfocReporter tag, one per line, so tests can search
     * the reports with contains.
     */
    static String reports() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InfocReporter")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /**
     * part is read as a regular expression. The -1 limit keeps trailing empty pieces, so "a x b x"
     * split on "x" gives three pieces and a count of 2.
     */
    static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    /**
     * The property is process-wide and outlives the test, so it is cleared to keep later tests
     * from seeing a referrer.
     */
    @After
    public void tearDown() {
        System.clearProperty("install.referrer");
    }

    @Test
    public void appStartSetsUpAndReportsActive() {
        Robolectric.buildActivity(ThemeLoadingActivity.class).setup();
        assertTrue(app instanceof LauncherThemeApp);
        // Starting the loading activity also creates the application, which is expected to have
        // logged an active report with product 211 and the default channel.
        assertTrue(reports().contains("beautify_public active=1&product_id=211&channel=10000000&"));
        assertFalse(ShadowLog.getLogsForTag("SdkInitializer").isEmpty());
    }

    @Test
    public void referrerReportsChannelOnce() {
        // The expected cn=abc requires the upper-case source key to be found among the other
        // pairs. pid and clickid are expected to be joined as p#c.
        System.setProperty("install.referrer", "x=1&UTM_SOURCE=abc&pid=p&clickid=c");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reports().contains("beautify_channel cn=abc&cn2=p#c&"));
        assertTrue(reports().contains("beautify_referrer code=0&url=abc&"));
        assertEquals("abc", AppInfoUtils.getChannel(app));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("IS_INSTALL_REFERRER_INIT", false));

        InstallReferrerManager.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
        // A second init after the stored flag is set must not add another referrer report, so the
        // count stays at 1.
        assertEquals(1, count(reports(), "beautify_referrer "));
    }

    @Test
    public void noReferrerReportsFailureAndStoresNothing() {
        shadowOf(Looper.getMainLooper()).idle();
        // With no property set, the expected report is code 2 and url 0, with no channel report
        // and no stored flag.
        assertTrue(reports().contains("beautify_referrer code=2&url=0&"));
        assertFalse(reports().contains("beautify_channel"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("IS_INSTALL_REFERRER_INIT", false));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void euUserGetsAgreementDialog() {
        ThemeLoadingActivity activity = Robolectric.buildActivity(ThemeLoadingActivity.class).setup().get();
        // Advances the main looper by one second so delayed work, such as showing the dialog
        // automatically, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());
        // Back on the activity is expected to close the dialog without finishing the activity or
        // storing consent.
        activity.onBackPressed();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(EuropeUnionUtils.isProtocolAgreed(app));

        // The revoke icon reopens the dialog. Agreeing then closes it and stores consent.
        activity.findViewById(R.id.iv_europe_policy_revoke).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.agreement_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(EuropeUnionUtils.isProtocolAgreed(app));

        // shown with consent, then withdrawn: the icon asks again
        activity = Robolectric.buildActivity(ThemeLoadingActivity.class).setup().get();
        // Writes false straight to the consent preference after setup, as a withdrawal would, and
        // expects the revoke icon to ask again.
        app.getSharedPreferences("isFirstLauncher", Context.MODE_PRIVATE).edit()
                .putBoolean("isAgreeEuropeUnionProtocol", false).commit();
        activity.findViewById(R.id.iv_europe_policy_revoke).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void policyWithdrawFinishesAll() {
        // Consent is stored before the result activity starts, so that activity opens already
        // agreed.
        app.getSharedPreferences("isFirstLauncher", Context.MODE_PRIVATE).edit()
                .putBoolean("isAgreeEuropeUnionProtocol", true).commit();
        ThemeResultActivity result = Robolectric.buildActivity(ThemeResultActivity.class).setup().get();
        result.findViewById(R.id.theme_result_europe_policy_view).performClick();
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(EuropePolicyActivity.class.getName(), next.getComponent().getClassName());
        EuropePolicyActivity policy = Robolectric.buildActivity(EuropePolicyActivity.class, next).setup().get();
        // Withdrawing must clear consent, finish both the policy activity and the result activity
        // that opened it, and log a withdraw report tagged from_result.
        policy.findViewById(R.id.europe_policy_withdraw).performClick();
        assertFalse(EuropeUnionUtils.isProtocolAgreed(app));
        assertTrue(result.isFinishing());
        assertTrue(policy.isFinishing());
        assertTrue(reports().contains("beautify_privacy withdraw=1&from=from_result&"));
    }

    @Test
    public void eventTrackerReachesReporter() {
        // EventTracker drops events until StatsHelper is started, so this test expects start to
        // have happened during app setup. The pairs are expected in order, followed by the
        // product, channel and package fields.
        EventTracker.report(false, "beautify_test", "a", "1", "b", "2");
        assertTrue(reports().contains("beautify_test a=1&b=2&product_id=211&channel=10000000&pkg="));
    }
}
