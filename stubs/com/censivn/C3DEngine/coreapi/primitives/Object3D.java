// Stand-in for the C3DEngine 3D engine: an object with a size, a scale, a camera and touches.
package com.censivn.C3DEngine.coreapi.primitives;

import android.opengl.Matrix;

import com.censivn.C3DEngine.Scene;
import com.censivn.C3DEngine.coreapi.gesture.SimpleGestureListener;
import com.censivn.C3DEngine.display.DisplayInfo;
import com.censivn.C3DEngine.render.matrix.MatrixState;

public class Object3D extends BasePrimitive {
    float width;
    float height;
    private Number3d scale = new Number3d();

    public Object3D(Scene scene) {
        super(scene);
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public Number3d getScale() {
        return scale;
    }

    public void setOnGestureListener(SimpleGestureListener listener) {
        getScene().setGestureListener(listener);
    }

    public void applyTransform() {
        Matrix.scaleM(MatrixState.mvpMatrix, 0, scale.x, scale.y, scale.z);
    }

    public float[] getViewMatrix() {
        float[] view = new float[16];
        Matrix.setLookAtM(view, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0);
        return view;
    }

    public float[] getProjectionMatrix() {
        float[] projection = new float[16];
        Matrix.orthoM(projection, 0, -DisplayInfo.width / 2f, DisplayInfo.width / 2f,
                -DisplayInfo.height / 2f, DisplayInfo.height / 2f, 0.1f, 2000f);
        return projection;
    }

    public void onBeforeDraw() {
    }

    // mesh and GL state around a frame of pages: the stand-in has neither
    protected void initPageMesh() {
    }

    protected void drawPage() {
    }

    protected void drawPages() {
    }

    protected void endFrame() {
    }

    public static class Number3d {
        public float x = 1;
        public float y = 1;
        public float z = 1;

        public void set(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
