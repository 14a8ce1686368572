/*
 * A dialog base class that places any content view inside a full-size FrameLayout and measures
 * that content against the screen width, so subclasses can read its natural height. The
 * constructor passes the window attributes through the overridable adjustWindowParams, then
 * re-applies the dim amount and enables dimming. Subclasses change the window through
 * adjustWindowParams and the content's placement through createContentParams. adjustWindowParams
 * runs inside this constructor, so an override runs before the subclass's own fields are set.
 */
package com.telbenex.launcher.theme.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.telbenex.launcher.theme.base.DeviceUtils;
import com.telbenex.launcher.theme.base.R;

public class BaseContentDialog extends Dialog {

    private int contentWidth;
    private int contentHeight;
    private View contentView;

    public BaseContentDialog(Context context) {
        this(context, R.style.SmartDialogStyle);
    }

    public BaseContentDialog(Context context, int theme) {
        super(context, theme);
        // The same attributes object is edited by adjustWindowParams and then written back, so an
        // override only needs to change fields on it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        adjustWindowParams(lp);
        getWindow().setAttributes(lp);
        // Else the window takes the theme's dim amount once the content view is set.
        getWindow().setDimAmount(lp.dimAmount);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void adjustWindowParams(WindowManager.LayoutParams lp) {
        lp.dimAmount = 0.6f;
    }

    public FrameLayout wrapInFrame(View content) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(content, createContentParams());
        return frame;
    }

    public FrameLayout.LayoutParams createContentParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResID,
                null));
    }

    @Override
    public void setContentView(View view) {
        this.contentView = view;
        final FrameLayout wrapper = wrapInFrame(view);
        // Width is pinned to the screen width and height is UNSPECIFIED, so the measured height is
        // the content's full natural height, not limited by the window.
        view.measure(View.MeasureSpec.makeMeasureSpec(DeviceUtils.getScreenWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        this.contentWidth = view.getMeasuredWidth();
        this.contentHeight = view.getMeasuredHeight();
        // Measurement happens before attaching, so contentWidth and contentHeight are set even
        // before the dialog is shown.
        super.setContentView(wrapper);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Stays 0 until setContentView has been called.
     */
    public int getContentHeight() {
        return contentHeight;
    }

    @Override
    public void show() {
        super.show();
    }

}
