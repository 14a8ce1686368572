/*
 * Holds one ResultAdView row in the result list; building the holder binds whatever ad
 * AdManager.INSTANCE currently holds and sends one report, while clicks on the row are only
 * logged.
 */
package com.telbenex.launcher.theme.base.result;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.u2ceu5d9.u2c8u2c6;
import com.telbenex.launcher.theme.ad.AdManager;
import com.telbenex.launcher.theme.privacy.PrivacyDialogHelper;
import com.telbenex.launcher.theme.base.view.ResultAdView;

public class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public AdViewHolder(ResultAdView itemView) {
        super(itemView);
        itemView.setOnClickListener(this);

        u2c8u2c6 ad = AdManager.INSTANCE.getAd();
        // With no ad available, the view is left unbound and no report is sent.
        if (null != ad) {
            itemView.bindAd(ad, true);

            PrivacyDialogHelper.report("5", "4");
        }
    }

    @Override
    public void onClick(View view) {
        Log.d("0717", "onClick: ad");
    }
}
