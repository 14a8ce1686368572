package com.telbenex.launcher.theme.base.gallery;

import android.opengl.Matrix;

import com.censivn.C3DEngine.Scene;
import com.censivn.C3DEngine.coreapi.primitives.Object3D;
import com.censivn.C3DEngine.render.matrix.MatrixState;

public class PageMesh extends Object3D {
    private boolean live = false;
    private float angle = 0;

    public PageMesh(Scene scene) {
        super(scene);
    }

    /** Shown live: the page swings round to face the viewer. */
    public void onActive() {
        live = true;
    }

    /** Back in the cache: the page rests face on. */
    public void onInactive() {
        live = false;
        angle = 0;
    }

    /** Selected: the page turns edge on, to swing in once live. */
    public void onSelected() {
        angle = 90;
    }

    @Override
    public void onDraw() {
        if (live) {
            angle *= 0.9F;
        }
        MatrixState.pushMatrix();
        applyTransform();
        Matrix.rotateM(MatrixState.mvpMatrix, 0, angle, 0, 1, 0);
        super.onDraw();
        MatrixState.popMatrix();
    }
}
