package com.telbenex.launcher.theme.base.effect.page;

import android.opengl.Matrix;

import com.censivn.C3DEngine.Scene;

public abstract class PageEffect {
    private Scene scene;

    private float[] model = new float[16];
    private float[] pageMvp = new float[16];

    public PageEffect(Scene scene) {
        this.scene = scene;
    }

    /**
     * Places a width x height page offset page widths from the middle and hands it to the engine.
     */
    public void draw(int texture, int width, int height, float offset, float pageOffset, float[] mvp) {
        Matrix.setIdentityM(model, 0);
        Matrix.translateM(model, 0, offset * width, 0, 0);
        transform(model, offset, pageOffset);
        Matrix.scaleM(model, 0, width, height, 1);
        Matrix.multiplyMM(pageMvp, 0, mvp, 0, model, 0);
        scene.getTextureManager().drawTexture(texture, pageMvp);
    }

    protected void transform(float[] model, float offset, float pageOffset) {
    }
}
