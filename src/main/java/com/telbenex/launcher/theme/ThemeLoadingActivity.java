/*
 * Main loading screen for theme 211825985. It shows the theme's icon, name, version, author,
 * launcher preview, background and page previews. When the theme is not being applied, the network
 * is up, no sdcard flag file exists and the ad_new.json asset is present, it places a
 * ThemeLoadingController's loading view in ad_container. Any completion path of that view calls
 * onAdFinished and clears the container. Otherwise it initializes the privacy dialog helper
 * directly. Back presses combine the EU consent preference, the controller and the preview's own
 * back handling.
 */
package com.telbenex.launcher.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.cm.base.infoc.InfocReporter;
import com.telbenex.base.util.AppUtils;
import com.telbenex.base.util.PackageNames;
import com.telbenex.launcher.common.util.EuropeUnionUtils;
import com.telbenex.launcher.theme.base.BaseThemeActivity;
import com.telbenex.launcher.theme.base.stats.StatsHelper;
import com.telbenex.launcher.theme.base.view.AgreementDialog;
import com.telbenex.launcher.theme.privacy.PrivacyDialogHelper;
import com.launcher.theme.t211825985.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 主loading页面
 */
public class ThemeLoadingActivity extends BaseThemeActivity {
    private ThemeLoadingController loadingController;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String appName = getResources().getString(R.string.app_name);
        String version = getResources().getString(R.string.app_version_name);
        String author = getResources().getString(R.string.theme_author);

        // This preferences file is read in onBackPressed for the isAgreeEuropeUnionProtocol flag.
        preferences = getSharedPreferences("isFirstLauncher", Context.MODE_PRIVATE);
        // 设置主题信息
        themePreview.setThemeDetails(R.drawable.ic_launcher, appName, version, author, getLauncherPreviews());
        // 设置壁纸和预览信息
        Drawable pageBackground = getBackgroundDrawable();
        List<Drawable> previewImages = getPagePreviews();
        themePreview.setPreviewImages(pageBackground, previewImages);
        boolean isInApply = isApplying();
        boolean isNetworkConnected = isNetworkConnected();
        // If this flag file exists, the ad path is skipped even when every other condition holds.
        boolean isSdCardHasNoAdFlag = fileExists("/sdcard/cml_theme.noad");
        boolean hasAdConfig = assetExists("ad_new.json");
        // All four conditions must hold. For example, being offline alone sends the flow to the
        // else branch.
        if (!isInApply && isNetworkConnected && !isSdCardHasNoAdFlag && hasAdConfig) {
            setupAdView(isPolicyAccepted());
            if (EuropeUnionUtils.isProtocolAgreed(this)
                    || !EuropeUnionUtils.isEuropeUnion(this)) { // 非欧盟国家，或者欧盟国家已经同意
                // Enabled here only when consent is not needed or already given; otherwise the
                // agreement listener enables it later.
                PrivacyDialogHelper.INSTANCE.enable();
            }
            themePreview.setIsFromLoading(true);
        } else {
            // Without the ad view, no loadingController is created, so the field stays null for
            // onBackPressed.
            PrivacyDialogHelper.INSTANCE.init(ThemeLoadingActivity.this);
            themePreview.setIsFromLoading(false);
        }
        // Reports activity on every creation of this screen, on either branch.
        InfocReporter.reportActive(getApplicationContext(), StatsHelper.getProductId(getApplicationContext()));
    }

    @Override
    protected List<Drawable> getLauncherPreviews() {
        List<Drawable> previewImages = new ArrayList<Drawable>();
        previewImages.add(getResources().getDrawable(R.drawable.launcher_preview1));
        return previewImages;
    }

    /**
     * 提供场景的预览壁纸。
     */
    protected Drawable getBackgroundDrawable() {
        return getResources().getDrawable(R.drawable.preview_background);
    }

    /**
     * 提供场景的预览图。
     */
    protected List<Drawable> getPagePreviews() {
        List<Drawable> previewImages = new ArrayList<>();
        previewImages.add(getResources().getDrawable(R.drawable.preview_page0));
        previewImages.add(getResources().getDrawable(R.drawable.preview_page1));
        // Extra previews are appended after the two fixed pages.
        addExtraPreviews(previewImages);

        return previewImages;
    }

    /**
     * 提供主题包名。
     */
    @Override
    protected String getThemePackage() {
        return getPackageName();
    }

    /**
     * 提供主题Id。
     */
    @Override
    protected String getThemeId() {
        // Fixed theme id, also passed to ThemeLoadingController in setupAdView.
        return "211825985";
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_launcher;
    }

    private void setupAdView(boolean isPolicyAccepted) {
        loadingController = new ThemeLoadingController(ThemeLoadingActivity.this, isPolicyAccepted, getThemeId());

        final FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_container);
        final LoadingCircleView loadingView = loadingController.getLoadingView();
        // Runs before the loading view is added to the container.
        prepareAdContainer();

        adContainer.addView(loadingView);

        // On completion, onAdFinished runs and then the container is emptied.
        loadingView.setOnCompleteListener(new LoadingCircleView.ActionListener() {
            @Override
            public void onComplete() {
                onAdFinished();
                adContainer.removeAllViews();
            }
        });

        loadingView.setAgreeListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onAgreed() {
                PrivacyDialogHelper.INSTANCE.enable();
            }

            @Override
            public void onDisagreed() {

            }
        });

        loadingController.setCallback(new PrivacyDialogHelper.PrivacyResultCallback() {
            @Override
            public void onAccepted() {
                // Acceptance waits 300 ms before the same teardown, while onFinished tears down
                // immediately.
                adContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onAdFinished();
                        adContainer.removeAllViews();
                    }
                }, 300);
            }

            @Override
            public void onFinished() {
                onAdFinished();
                adContainer.removeAllViews();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (loadingController != null) {
            // Refreshes the controller's privacy state before any back handling reads it.
            loadingController.setPrivacyAccepted(isPolicyAccepted());
        }
        boolean needShowDialog = false;
        // A true result from a handler means "not handled". For example, if the controller returns
        // false, the preview is not asked, needShowDialog stays true and the method returns
        // without leaving. Only when both return true does needShowDialog become false.
        if (EuropeUnionUtils.isEuropeUnion(this) &&
                !preferences.getBoolean("isAgreeEuropeUnionProtocol", false)) {
            needShowDialog = true;
            boolean notHandled = true;

            if (loadingController != null) {
                notHandled = loadingController.handleBackPress();
            }

            if (notHandled) {
                notHandled = themePreview.handleBackPressed();
            }

            if (notHandled) {
                needShowDialog = false;
            }
        }
        if (!needShowDialog) {
            // With no controller, the ad path was never taken, so back behaves normally.
            if (shouldExitDirectly() || loadingController == null) {
                super.onBackPressed();
            } else {
                // A true result from checkPrivacy consumes the back press, so the activity stays
                // open.
                if (loadingController.checkPrivacy(rootView)) {
                    return;
                }
                super.onBackPressed();
            }
        }
    }

    private void addExtraPreviews(List<Drawable> previewImages) {
        // Adds the lockscreen and contacts previews only when the version code of the resolved
        // package is at least 50000.
        if (AppUtils.getVersionCode(this, PackageNames.resolve("")) >= 50000) {
            addResourcePreview(previewImages, "lockscreen_new_preview", "drawable");
            // 联系人
            addResourcePreview(previewImages, "contacts_preview", "drawable");
        }
    }

    private void addResourcePreview(List<Drawable> previewImages, String name, String type) {
        int iconResId = AppUtils.getResourceId(ThemeLoadingActivity.this, name, type);
        // An id of zero or less means the resource was not found, and nothing is added.
        if (iconResId > 0) {
            previewImages.add(getResources().getDrawable(iconResId));
        }
    }

    /**
     * 网络是否已经连接
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Returns true while connected or connecting. With no active network, it returns false.
        return !(networkInfo == null || !networkInfo.isConnectedOrConnecting());
    }

    public boolean fileExists(String strFile) {
        // Checks an absolute path on the file system.
        return new File(strFile).exists();
    }

    private boolean assetExists(String assetFile) {
        // An empty or null name returns false without touching assets.
        if (TextUtils.isEmpty(assetFile)) {
            return false;
        }
        AssetManager assetManager = getAssets();
        try {
            // Lists only the top-level asset directory, so a file inside a subfolder is never
            // matched. Names must match exactly.
            String files[] = assetManager.list("");
            for (int i = 0; i < files.length; ++i) {
                if (assetFile.equals(files[i])) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
