/*
 * A click on the withdraw button stores consent as false, reports the withdrawal with the caller's
 * "from" extra, and closes every open screen. The Application must implement ActivityFinisher for
 * that cast to work.
 */
package com.telbenex.launcher.theme.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.telbenex.launcher.common.util.EuropeUnionUtils;
import com.telbenex.launcher.theme.base.stats.EventTracker;

/**
 * 欧盟隐私政策页，可撤回同意
 */
public class EuropePolicyActivity extends Activity implements View.OnClickListener {
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.europe_policy_activity);
        from = getIntent().getStringExtra("from");
        findViewById(R.id.europe_policy_withdraw).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // apply changes the in-memory value at once, so isProtocolAgreed reads false even before
        // the disk write ends.
        getSharedPreferences(EuropeUnionUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(EuropeUnionUtils.KEY_AGREED, false).apply();
        EventTracker.report(true, "beautify_privacy", "withdraw", "1", "from", from);
        ((ActivityFinisher) getApplication()).finishAllActivities();
    }
}
