/*
 * A confirmation dialog with cancel and OK buttons. Both buttons dismiss it, and only OK then
 * calls the registered OnConfirmListener. The OK button's style is applied again on each show.
 */
package com.telbenex.launcher.theme.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.telbenex.base.util.ViewUtils;
import com.telbenex.launcher.theme.base.R;

public class UpdateLauncherDialog extends Dialog implements View.OnClickListener {
    private Button cancelButton;
    private Button okButton;

    private OnConfirmListener listener;

    public UpdateLauncherDialog(Context context) {
        this(context, R.style.SmartDialogStyle);
    }

    public UpdateLauncherDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.theme_update_launcher_dialog);
        cancelButton = (Button) findViewById(R.id.update_launcher_cancel);
        okButton = (Button) findViewById(R.id.update_launcher_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Styled before super.show so the first frame already has it.
        ViewUtils.applyButtonStyle(okButton, true);
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_launcher_cancel) {
            dismiss();
        } else if (v.getId() == R.id.update_launcher_ok) {
            // The dialog is closed before the callback runs; with no listener set, OK just closes
            // the dialog.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }

    }

    /**
     * Replaces any earlier listener; null turns the confirm callback off.
     */
    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {

        void onConfirm();
    }
}
