/*
 * Owns a LoadingCircleView and connects it to the PrivacyDialogHelper singleton; the constructor
 * builds the view, initialises the helper and registers itself for privacy events. A dismissal
 * asks the view to complete and then reports onFinished, and an acceptance reports onAccepted.
 * Both then clear the helper's showing flag, and acceptance also calls showPrivacyDialog.
 */
package com.telbenex.launcher.theme;

import android.content.Context;
import android.view.View;

import com.telbenex.launcher.theme.privacy.PrivacyDialogHelper;

public class ThemeLoadingController implements PrivacyDialogHelper.PrivacyStateListener {
    private LoadingCircleView loadingView;
    private PrivacyDialogHelper.PrivacyResultCallback callback;

    public ThemeLoadingController(Context tContext, boolean isPolicyAccepted, String currentTheme) {
        createLoadingView(tContext);
        PrivacyDialogHelper.INSTANCE.init(tContext, isPolicyAccepted, currentTheme);
        PrivacyDialogHelper.INSTANCE.registerStateListener(this);
    }

    public void setCallback(PrivacyDialogHelper.PrivacyResultCallback tCallback) {
        this.callback = tCallback;
    }

    private void createLoadingView(Context context) {
        loadingView = new LoadingCircleView(context);
    }

    public LoadingCircleView getLoadingView() {
        return loadingView;
    }

    public void setPrivacyAccepted(boolean tAccepted) {
        PrivacyDialogHelper.INSTANCE.setAccepted(tAccepted);
    }

    public boolean checkPrivacy(View tRootView) {
        return PrivacyDialogHelper.INSTANCE.checkPrivacy(tRootView);
    }

    // 协议被关闭时
    private void finishAgreement() {
        if (loadingView != null) {
            // The listener runs only if requestCompletion uses it: at the end of the completion
            // when no agreement is needed, at once after agreement while the completion runs, and
            // never while agreement is pending.
            loadingView.requestCompletion(new LoadingCircleView.ActionListener() {
                @Override
                public void onComplete() {
                    if (callback != null) {
                        callback.onFinished();
                    }
                    PrivacyDialogHelper.INSTANCE.setDialogShowing(false);
                }
            });
        }
    }

    // 协议被同意时
    public void finishAgreementAndStart() {
        if (loadingView != null) {
            loadingView.requestCompletion(new LoadingCircleView.ActionListener() {
                @Override
                public void onComplete() {
                    if (callback != null) {
                        callback.onAccepted();
                    }
                    PrivacyDialogHelper.INSTANCE.setDialogShowing(false);
                    // Called once the loading completes, after the showing flag has been cleared.
                    PrivacyDialogHelper.INSTANCE.showPrivacyDialog();
                }
            });
        }
    }

    @Override
    public boolean isPrivacyAccepted() {
        return PrivacyDialogHelper.INSTANCE.isAccepted();
    }

    @Override
    public void onPrivacyDismissed() {
        finishAgreement();
    }

    @Override
    public void onPrivacyAccepted() {
        finishAgreementAndStart();
    }

    public boolean handleBackPress() {
        // Without a view this returns true, the same value the view returns when its dialog does
        // not take the press.
        return loadingView != null ? loadingView.handleBackPress() : true;
    }
}
