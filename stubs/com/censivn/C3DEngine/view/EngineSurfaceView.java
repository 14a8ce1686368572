// Stand-in for the C3DEngine 3D engine: its surface; a frame loop on the main looper while attached.
package com.censivn.C3DEngine.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.censivn.C3DEngine.Scene;
import com.censivn.C3DEngine.display.DisplayInfo;

public class EngineSurfaceView extends SurfaceView {
    private Scene scene;

    private Runnable frame = new Runnable() {
        @Override
        public void run() {
            scene.drawFrame();
            postDelayed(this, 16L);
        }
    };

    public EngineSurfaceView(Context context, Scene scene) {
        super(context);
        this.scene = scene;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DisplayInfo.width = DisplayInfo.surfaceWidth = w;
        DisplayInfo.height = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scene.onTouchEvent(event);
    }
}
