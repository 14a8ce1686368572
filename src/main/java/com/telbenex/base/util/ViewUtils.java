/*
 * Sets a button to show its text as written rather than upper-cased, and resets its typeface to
 * the default family.
 */
package com.telbenex.base.util;

import android.graphics.Typeface;
import android.widget.Button;

public class ViewUtils {

    /**
     * 主按钮加粗显示
     */
    public static void applyButtonStyle(Button button, boolean primary) {
        button.setAllCaps(false);
        button.setTypeface(null, primary ? Typeface.BOLD : Typeface.NORMAL);
    }
}
