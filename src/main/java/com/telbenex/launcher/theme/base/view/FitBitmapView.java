/*
 * A view that draws a bitmap scaled by one factor so the whole image fits inside the view,
 * centered with equal margins on the short axis. setBitmap stores the bitmap and requests a
 * redraw, and onDraw rebuilds the matrix from the current sizes on each pass.
 */
package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

public class FitBitmapView extends View {

    private Bitmap bitmap;
    private Paint paint;
    private Matrix matrix = new Matrix();

    public FitBitmapView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            matrix.reset();
            final int bmpWidth = bitmap.getWidth();
            final int bmpHeight = bitmap.getHeight();
            // Example: a 200x100 view and a 400x400 bitmap give scaleX 0.5 and scaleY 0.25; the
            // smaller, 0.25, draws a 100x100 image offset 50 px horizontally and 0 vertically.
            final float scaleX = getWidth() * 1.0f / bmpWidth;
            final float scaleY = getHeight() * 1.0f / bmpHeight;
            // Scale to fit inside the view, then center
            float scale = Math.min(scaleX, scaleY);
            canvas.save();
            matrix.postScale(scale, scale);
            // Applied after the scale, so the offsets are in view pixels: half of the space left
            // over on each axis.
            matrix.postTranslate((getWidth() - scale * bmpWidth) / 2F,
                    (getHeight() - scale * bmpHeight) / 2F);
            canvas.drawBitmap(bitmap, matrix, paint);
            canvas.restore();
        }
    }
}
