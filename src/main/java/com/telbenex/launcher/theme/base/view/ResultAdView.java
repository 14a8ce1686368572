/*
 * Inflates its own layout into itself and keeps the headline and body views. bindAd copies the
 * ad's headline and body text into them and hides the body unless it is asked for.
 */
package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.u2ceu5d9.u2c8u2c6;
import com.telbenex.launcher.theme.base.R;

/**
 * The ad row of the result list: the native ad's headline, and its body when asked for.
 */
public class ResultAdView extends FrameLayout {

    private final TextView headlineView;
    private final TextView bodyView;

    public ResultAdView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.theme_result_ad_view, this);
        headlineView = (TextView) findViewById(R.id.result_ad_headline);
        bodyView = (TextView) findViewById(R.id.result_ad_body);
    }

    public void bindAd(u2c8u2c6 ad, boolean showBody) {
        headlineView.setText(ad.getHeadline());
        bodyView.setText(ad.getBody());
        // GONE is used rather than INVISIBLE, so a hidden body takes no room in the row. Its text
        // is still set either way.
        bodyView.setVisibility(showBody ? VISIBLE : GONE);
    }
}
