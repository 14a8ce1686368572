/*
 * A dialog that shows a Facebook Audience Network native ad filling the screen. setNativeAd binds
 * the ad's cover, icon, title, body and AdChoices view, then registers the visible views for ad
 * interaction. Every dismissal goes through dismiss, which unregisters the ad's views and tells
 * PrivacyDialogHelper the ad dialog has closed. The cancel button dismisses; the install button is
 * wired to onClick but gets no action there.
 */
package com.telbenex.launcher.theme.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.telbenex.base.volley.AppIconImageView;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.privacy.PrivacyDialogHelper;

public class NativeAdDialog extends Dialog implements View.OnClickListener {

    private AppIconImageView coverImage;
    private AppIconImageView iconImage;
    private TextView titleText;
    private TextView contentText;
    private Button cancelButton;
    private Button installButton;
    private LinearLayout choicesView;

    private NativeAd nativeAd;

    public NativeAdDialog(Context context) {
        this(context, R.style.NativeAdDialog);
    }

    public NativeAdDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.theme_fb_native_ad_dialog);
        coverImage = (AppIconImageView) findViewById(R.id.ad_cover_img);
        iconImage = (AppIconImageView) findViewById(R.id.ad_icon_img);
        titleText = (TextView) findViewById(R.id.ad_title_text);
        contentText = (TextView) findViewById(R.id.ad_content_text);
        cancelButton = (Button) findViewById(R.id.ad_cancel_button);
        installButton = (Button) findViewById(R.id.ad_install_button);
        choicesView = (LinearLayout) findViewById(R.id.theme_native_ad_choices_view);
        cancelButton.setOnClickListener(this);
        installButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        // Set after super.show so these values replace the theme's window size; clearing the decor
        // view's padding lets the content reach the screen edges.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        bindAd();
    }

    private void bindAd() {
        if (nativeAd != null) {
            // Starts empty so a missing image object or URL skips loading and leaves the view as
            // the layout defines it.
            String coverImageUrl = "";
            NativeAd.Image coverImage = nativeAd.getAdCoverImage();
            if (coverImage != null) {
                coverImageUrl = coverImage.getUrl();
            }

            if (!TextUtils.isEmpty(coverImageUrl)) {
                this.coverImage.loadImage(coverImageUrl, 0, false);
            }

            String iconImageUrl = "";
            NativeAd.Image icon = nativeAd.getAdIcon();
            if (icon != null) {
                iconImageUrl = icon.getUrl();
            }

            if (!TextUtils.isEmpty(iconImageUrl)) {
                this.iconImage.loadImage(iconImageUrl, 0, false);
            }

            // Title and body are set even when the ad returns null for them.
            titleText.setText(nativeAd.getAdTitle());
            contentText.setText(nativeAd.getAdBody());

            //创建AdChoicesView
            com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(
                    getContext(), nativeAd, true);
            choicesView.addView(adChoicesView);

            // Each listed view is registered with the ad for interaction; the cancel button is
            // left out, so it only closes the dialog.
            nativeAd.registerViewForInteraction(this.coverImage);
            nativeAd.registerViewForInteraction(iconImage);
            nativeAd.registerViewForInteraction(titleText);
            nativeAd.registerViewForInteraction(contentText);
            nativeAd.registerViewForInteraction(installButton);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calling dismiss directly makes the ad cleanup run even when the dialog is not
        // cancelable; a cancelable one has been dismissed already.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Runs on every close path (cancel button, back key, outside callers), and the helper is
        // notified even when no ad was set.
        super.dismiss();

        if (nativeAd != null) {
            nativeAd.unregisterView();
        }

        PrivacyDialogHelper.INSTANCE.onAdDialogDismissed();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is handled here.
        if (v.getId() == R.id.ad_cancel_button) {
            dismiss();
        }
    }

}
