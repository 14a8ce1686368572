/*
 * Subclasses supply the previews, theme package, theme id and icon. onResume re-reads the
 * launcher's installed version every time, so the button reflects an install or update made in the
 * store meanwhile. Applying sends a broadcast naming the theme package to the launcher package
 * only, then starts ThemeResultActivity with the icon, the launcher package and the theme id. The
 * ad container and the 3D preview swap visibility: prepareAdContainer hides the preview, and
 * onAdFinished restores it once.
 */
package com.telbenex.launcher.theme.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.telbenex.base.util.AppUtils;
import com.telbenex.base.util.PackageNames;
import com.telbenex.launcher.common.util.EuropeUnionUtils;
import com.telbenex.launcher.theme.base.model.LauncherStatus;
import com.telbenex.launcher.theme.base.result.ThemeResultActivity;
import com.telbenex.launcher.theme.base.view.ThemeDetail;
import com.telbenex.launcher.theme.base.view.UpdateLauncherDialog;

import java.util.List;

/**
 * The theme's detail screen: the launcher's status drives the detail's button, which installs or
 * updates the launcher from its store page, or applies the theme and opens the result screen.
 */
public abstract class BaseThemeActivity extends Activity {
    /**
     * A launcher versionCode of 39999 gives NeedUpdate and 40000 gives CanApply; 0 is kept for the
     * not-installed case.
     */
    private static final int LAUNCHER_VERSION_NEEDED = 40000;
    public static final String ACTION_APPLY_THEME = "com.telbenex.launcher.action.APPLY_THEME";
    public static final String EXTRA_THEME_PACKAGE = "theme_package";

    protected ThemeDetail themePreview;
    protected View rootView;
    private View adContainer;
    private LauncherStatus launcherStatus;
    private boolean applying;

    protected abstract List<Drawable> getLauncherPreviews();

    protected abstract String getThemePackage();

    protected abstract String getThemeId();

    protected abstract int getIconResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.theme_base_activity, null);
        setContentView(rootView);
        themePreview = (ThemeDetail) rootView.findViewById(R.id.theme_detail);
        // The 3D surface is shared: an earlier screen may have left it hidden behind its overlay.
        themePreview.showPreview();
        adContainer = rootView.findViewById(R.id.ad_container);
        // Both the control and the apply-to-launcher ids lead to the same handler; clicks from any
        // other view are ignored.
        themePreview.setOnThemeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.theme_controll || v.getId() == R.id.btn_apply_to_launcher) {
                    onThemeButtonClicked();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so returning from the store after installing or updating turns
        // the button into apply.
        int version = AppUtils.getVersionCode(this, PackageNames.resolve(""));
        if (version == 0) {
            launcherStatus = LauncherStatus.UnInstall;
        } else if (version < LAUNCHER_VERSION_NEEDED) {
            launcherStatus = LauncherStatus.NeedUpdate;
        } else {
            launcherStatus = LauncherStatus.CanApply;
        }
        themePreview.setLauncherStatus(launcherStatus);
    }

    private void onThemeButtonClicked() {
        // Only the three statuses onResume sets reach here; any other status falls through to
        // applying.
        if (launcherStatus == LauncherStatus.UnInstall) {
            openLauncherStore();
        } else if (launcherStatus == LauncherStatus.NeedUpdate) {
            // A fresh dialog is made on each click; confirming goes to the same store page as a
            // missing launcher does.
            UpdateLauncherDialog dialog = new UpdateLauncherDialog(this);
            dialog.setListener(new UpdateLauncherDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    openLauncherStore();
                }
            });
            dialog.show();
        } else {
            applyTheme();
        }
    }

    private void openLauncherStore() {
        // The market scheme opens the launcher's store details page, which needs an installed app
        // that handles it.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + PackageNames.resolve(""))));
    }

    private void applyTheme() {
        // Set before sending and never cleared in this class, so isApplying and shouldExitDirectly
        // stay true for the rest of this activity's life.
        applying = true;
        String launcher = PackageNames.resolve("");
        Intent apply = new Intent(ACTION_APPLY_THEME);
        // Limiting the broadcast to the launcher's package keeps other apps' receivers from
        // getting it.
        apply.setPackage(launcher);
        apply.putExtra(EXTRA_THEME_PACKAGE, getThemePackage());
        sendBroadcast(apply);

        // The result screen starts at once, without waiting for any answer to the broadcast.
        Intent result = new Intent(this, ThemeResultActivity.class);
        result.putExtra("intent_theme_icon", getIconResId());
        result.putExtra("intent_theme_service", launcher);
        result.putExtra("intent_theme_id", getThemeId());
        startActivity(result);
    }

    /**
     * True once the theme was sent to the launcher from this screen.
     */
    protected boolean isApplying() {
        return applying;
    }

    protected boolean shouldExitDirectly() {
        return applying;
    }

    protected boolean isPolicyAccepted() {
        // Outside the EU no consent is needed; inside it, the stored flag decides.
        return !EuropeUnionUtils.isEuropeUnion(this) || EuropeUnionUtils.isProtocolAgreed(this);
    }

    /**
     * The loading overlay covers the detail; the 3D surface sits on top, so it is hidden meanwhile.
     */
    protected void prepareAdContainer() {
        adContainer.setVisibility(View.VISIBLE);
        themePreview.hidePreview();
    }

    protected void onAdFinished() {
        // A repeated call returns here, so the preview and its animation are not restarted a
        // second time.
        if (adContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        adContainer.setVisibility(View.GONE);
        themePreview.showPreview();
        themePreview.onShown();
        themePreview.startCurrentAnimation();
    }
}
