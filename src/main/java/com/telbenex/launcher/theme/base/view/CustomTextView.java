package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/**
 * Button text that fades in and out with the detail, and pulses to draw the eye.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playShowAnimation() {
        AlphaAnimation show = new AlphaAnimation(0f, 1f);
        show.setDuration(300);
        startAnimation(show);
    }

    /**
     * The view stays VISIBLE (faded out by fillAfter), so a later playShowAnimation still runs.
     */
    public void playHideAnimation() {
        AlphaAnimation hide = new AlphaAnimation(1f, 0f);
        hide.setDuration(300);
        hide.setFillAfter(true);
        startAnimation(hide);
    }

    public void startButtonAnimation() {
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.05f, 1f, 1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(800);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        startAnimation(pulse);
    }

    public void clearButtonAnimation() {
        clearAnimation();
    }

    public void resetButtonAnimation() {
        clearAnimation();
        startButtonAnimation();
    }
}
