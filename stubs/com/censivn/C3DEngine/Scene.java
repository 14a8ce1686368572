// Stand-in for the C3DEngine 3D engine: the scene's objects, textures, event handler and touch target.
package com.censivn.C3DEngine;

import android.content.Context;
import android.view.MotionEvent;

import com.censivn.C3DEngine.coreapi.gesture.SimpleGestureListener;
import com.censivn.C3DEngine.coreapi.primitives.BasePrimitive;

import java.util.ArrayList;

public class Scene {
    private Context context;
    private EngineHandler handler = new EngineHandler();
    private TextureManager textureManager = new TextureManager();
    private ArrayList<BasePrimitive> children = new ArrayList<BasePrimitive>();
    private SimpleGestureListener gestureListener;

    public Scene(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public EngineHandler getHandler() {
        return handler;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public void addChild(BasePrimitive child) {
        children.add(child);
    }

    // the last object given a gesture listener takes the touches
    public void setGestureListener(SimpleGestureListener listener) {
        gestureListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return gestureListener != null && gestureListener.onTouchEvent(event);
    }

    public void drawFrame() {
        for (BasePrimitive child : children) {
            child.onDraw();
        }
    }
}
