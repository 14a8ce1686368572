/*
 * A bottom-aligned dialog with a slide-up entry, a content area, an OK button and an optional
 * cancel button. The constructor inflates the fixed layout through the base class, which measures
 * it for the slide-up distance; callers then fill it with setContentAndButtons. The dialog
 * registers itself as the platform's cancel listener and keeps the caller's listener apart, so
 * cancels from outside touches and the back key reach the caller through onCancel.
 */
package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.theme.base.R;

public class BottomStyleDialog extends BaseContentDialog implements
        DialogInterface.OnCancelListener, View.OnClickListener {
    private LinearLayout contentLayout;
    private OnDialogActionListener actionListener;
    private View.OnClickListener okListener;
    private TextView okButton;
    private DialogInterface.OnCancelListener cancelListener;

    public BottomStyleDialog(Context context) {
        super(context);
        
        setCanceledOnTouchOutside(true);

        initViews();
    }

    @Override
    public void adjustWindowParams(android.view.WindowManager.LayoutParams lp) {
        lp.dimAmount = 0.2f;
        lp.gravity = Gravity.BOTTOM;
    }

    private void initViews() {
        // The animation style is set before the content is installed.
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        setContentView(R.layout.bottom_style_dialog);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        okButton = (TextView) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        okButton.getPaint().setFakeBoldText(true);
        ((TextView) findViewById(R.id.cancel_btn)).getPaint().setFakeBoldText(true);
        // Calls the parent directly because the override below only stores the listener; this way
        // the dialog itself receives system cancel events.
        super.setOnCancelListener(this);
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setContentAndButtons(View contentView, int okResId,
            int cancelResId, View.OnClickListener okListener,
            View.OnClickListener cancelListener) {
        // A null content view hides the whole content area; otherwise any earlier content is
        // replaced.
        if (contentView != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(contentView);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
        okButton.setText(okResId);
        this.okListener = okListener;
        // The cancel button is changed only when a positive resource id is given; its click then
        // goes straight to the caller's listener rather than to this dialog's onClick.
        if (cancelResId > 0) {
            TextView cancelButton = (TextView) findViewById(R.id.cancel_btn);
            cancelButton.setText(cancelResId);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(cancelListener);
        }
    }

    @Override
    public FrameLayout.LayoutParams createContentParams() {
        // The content is given the exact screen width and fills the frame's height, replacing the
        // base class's centered wrap-content placement.
        return new FrameLayout.LayoutParams(com.telbenex.launcher.theme.base.DeviceUtils.getScreenWidth(),
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ok_btn) {
            // The caller's OK handler runs while the dialog is still showing; the dialog is
            // dismissed afterwards.
            if (this.okListener != null) {
                this.okListener.onClick(view);
            }
            dismiss();
            if (this.actionListener != null) {
                this.actionListener.onOkClicked();
            }
        } else if (id == R.id.cancel_btn) {
            // dismiss does not fire cancel callbacks, so the caller's cancel listener is invoked
            // by hand first.
            onCancel(this);
            dismiss();
            if (this.actionListener != null) {
                this.actionListener.onCancelClicked();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onBackPressed() {
        if (actionListener != null) {
            actionListener.onBackClicked();
        }
        super.onBackPressed();
    }

    @Override
    public void show() {
        super.show();
        // Slide the content up from below
        TranslateAnimation animation = new TranslateAnimation(0, 0, getContentHeight(), 0);
        animation.setDuration(300);
        getContentView().setAnimation(animation);
        animation.startNow();
    }

    public interface OnDialogActionListener {
        public void onOkClicked();
        public void onCancelClicked();
        public void onBackClicked();
    }
}
