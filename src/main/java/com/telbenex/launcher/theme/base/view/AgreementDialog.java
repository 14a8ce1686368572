/*
 * Shows the EU privacy agreement in a dialog with no title and reports the user's choice to an
 * optional listener. Agreeing stores consent in EuropeUnionUtils' preferences, dismisses the
 * dialog and calls onAgreed. Every other way out, whether the close button, back key or an outside
 * touch, goes through cancel: its listener calls onDisagreed and stores nothing. Listener calls
 * are skipped while no listener is set.
 */
package com.telbenex.launcher.theme.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.launcher.common.util.EuropeUnionUtils;
import com.telbenex.launcher.theme.base.R;

/**
 * 欧盟隐私协议弹窗
 */
public class AgreementDialog extends Dialog implements View.OnClickListener {
    private ImageView iconView;
    private TextView titleView;
    private Button agreeButton;
    private AgreementListener listener;

    public interface AgreementListener {
        void onAgreed();

        void onDisagreed();
    }

    public AgreementDialog(Context context) {
        super(context);
        // This must run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.agreement_dialog);
        iconView = (ImageView) findViewById(R.id.agreement_icon);
        titleView = (TextView) findViewById(R.id.agreement_title);
        agreeButton = (Button) findViewById(R.id.agreement_agree);
        agreeButton.setOnClickListener(this);
        // The close button has no branch of its own in onClick, so it falls through to cancel.
        findViewById(R.id.agreement_close).setOnClickListener(this);
        // 返回键、点击外部、关闭按钮都算不同意
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDisagreed();
                }
            }
        });
        // The dialog starts cancelable by an outside touch. setManualOpen(false) turns that off,
        // leaving only the buttons and the back key.
        setManualOpen(true);
    }

    public void setIconAndTitle(int iconRes, String title) {
        iconView.setImageResource(iconRes);
        titleView.setText(title);
    }

    public void setAgreementListener(AgreementListener listener) {
        this.listener = listener;
    }

    public void setAgreementEnabled(boolean enabled) {
        agreeButton.setEnabled(enabled);
    }

    /**
     * 自动弹出时点击外部不关闭
     */
    public void setManualOpen(boolean manualOpen) {
        setCanceledOnTouchOutside(manualOpen);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.agreement_agree) {
            // Consent is written before dismissing, so it is already readable when onAgreed runs.
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            getContext().getSharedPreferences(EuropeUnionUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(EuropeUnionUtils.KEY_AGREED, true).apply();
            // dismiss, unlike cancel, does not fire the OnCancelListener, so agreeing never also
            // reports a disagreement.
            dismiss();
            if (listener != null) {
                listener.onAgreed();
            }
        } else {
            // cancel fires the OnCancelListener set in the constructor, so this path reports
            // onDisagreed the same way the back key does.
            cancel();
        }
    }
}
