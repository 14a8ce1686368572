/*
 * Draws a horizontal ProgressBar, then paints the whole-number percentage over it in white 14sp
 * text, centred in both directions.
 */
package com.telbenex.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * 显示百分比文字的水平进度条
 */
public class TextProgressBar extends ProgressBar {
    private Paint textPaint;

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Multiplying before dividing keeps integer division from losing the percentage. For
        // example, progress 37 of max 200 gives 3700 / 200 = 18, shown as "18%".
        String text = getProgress() * 100 / getMax() + "%";
        // Ascent is negative, so with ascent -13 and descent 3 the baseline sits 5 pixels below
        // the middle, which centres the glyphs vertically.
        float y = getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2, y, textPaint);
    }
}
