// Stand-in for the C3DEngine 3D engine: the current model-view-projection matrix and its stack.
package com.censivn.C3DEngine.render.matrix;

import android.opengl.Matrix;

import java.util.ArrayDeque;

public class MatrixState {
    public static float[] mvpMatrix = new float[16];

    private static ArrayDeque<float[]> stack = new ArrayDeque<float[]>();

    public static void pushMatrix() {
        stack.push(mvpMatrix.clone());
    }

    public static void popMatrix() {
        System.arraycopy(stack.pop(), 0, mvpMatrix, 0, 16);
    }

    public static void setViewProjection(float[] view, float[] projection) {
        Matrix.multiplyMM(mvpMatrix, 0, projection, 0, view, 0);
    }
}
