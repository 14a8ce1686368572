// Stand-in for the C3DEngine 3D engine: holds one scene and its surface view; draws nothing.
package com.censivn.C3DEngine;

import android.content.Context;
import android.util.DisplayMetrics;

import com.censivn.C3DEngine.display.DisplayInfo;
import com.censivn.C3DEngine.view.EngineSurfaceView;

public class RenderEngine {
    private static RenderEngine instance;

    private Scene scene;
    private EngineSurfaceView surfaceView;

    public RenderEngine(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        DisplayInfo.width = DisplayInfo.surfaceWidth = metrics.widthPixels;
        DisplayInfo.height = metrics.heightPixels;
        scene = new Scene(context);
        surfaceView = new EngineSurfaceView(context, scene);
        instance = this;
    }

    public static RenderEngine getInstance() {
        return instance;
    }

    public Scene getScene() {
        return scene;
    }

    public EngineSurfaceView getSurfaceView() {
        return surfaceView;
    }
}
