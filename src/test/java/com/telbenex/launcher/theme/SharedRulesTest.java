/*
 * Robolectric tests, all under a German locale, for the EU rules. Ad SDKs wait for stored consent,
 * and the SIM country outranks the locale. The agreement dialog stores consent only on agree. An
 * app icon view falls back to a default image only when one is given.
 */
package com.telbenex.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.telbenex.base.volley.AppIconImageView;
import com.telbenex.launcher.common.util.EuropeUnionUtils;
import com.telbenex.launcher.theme.base.EuropePolicyActivity;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.view.AgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class SharedRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void euAdSdksWaitForConsent() {
        // No SdkInitializer log exists before consent is stored. Committing the consent preference
        // alone is expected to start the SDKs, so some code must react to that preference change.
        assertTrue(ShadowLog.getLogsForTag("SdkInitializer").isEmpty());
        app.getSharedPreferences("isFirstLauncher", Context.MODE_PRIVATE).edit()
                .putBoolean("isAgreeEuropeUnionProtocol", true).commit();
        assertFalse(ShadowLog.getLogsForTag("SdkInitializer").isEmpty());
    }

    @Test
    public void simCountryGoesBeforeLocale() {
        assertTrue(EuropeUnionUtils.isEuropeUnion(app));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A US SIM makes a German-locale device non-EU, and a French SIM makes it EU again, which
        // shows that the SIM country is checked before the locale.
        shadowOf(tm).setSimCountryIso("us");
        assertFalse(EuropeUnionUtils.isEuropeUnion(app));
        shadowOf(tm).setSimCountryIso("fr");
        assertTrue(EuropeUnionUtils.isEuropeUnion(app));
    }

    @Test
    public void dialogStoresConsentOnlyOnAgree() {
        EuropePolicyActivity host = Robolectric.buildActivity(EuropePolicyActivity.class).setup().get();
        final int[] calls = new int[2];
        AgreementDialog dialog = new AgreementDialog(host);
        dialog.setAgreementListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onAgreed() {
                calls[0]++;
            }

            @Override
            public void onDisagreed() {
                calls[1]++;
            }
        });
        dialog.show();
        // Close and back each cancel the dialog, so onDisagreed is expected twice and nothing is
        // stored. show is called again in between because each of these closes the dialog.
        dialog.findViewById(R.id.agreement_close).performClick();
        dialog.show();
        dialog.onBackPressed();
        // Runs any listener calls queued on the main looper before the counts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls[1]);
        assertFalse(EuropeUnionUtils.isProtocolAgreed(app));
        dialog.show();
        // Agree is expected to close the dialog, call onAgreed once, leave the disagree count at 2
        // and store consent.
        dialog.findViewById(R.id.agreement_agree).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[0]);
        assertEquals(2, calls[1]);
        assertTrue(EuropeUnionUtils.isProtocolAgreed(app));
    }

    @Test
    public void iconShowsDefaultOnlyWhenGiven() {
        AppIconImageView view = new AppIconImageView(app, null);
        // Loads from an unreachable local URL. With a default resource of 0 no drawable is set,
        // while a real default resource is shown straight away.
        view.loadImage("http://127.0.0.1:9/none.png", 0, false);
        assertNull(view.getDrawable());
        view.loadImage("http://127.0.0.1:9/none.png", R.drawable.ic_launcher, false);
        assertNotNull(view.getDrawable());
    }
}
