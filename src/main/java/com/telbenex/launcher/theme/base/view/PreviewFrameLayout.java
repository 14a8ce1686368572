/*
 * A FrameLayout that adds only the two-argument constructor that layout inflation needs, so it can
 * be declared in XML.
 */
package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the 3D preview's surface view.
 */
public class PreviewFrameLayout extends FrameLayout {

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
