package com.telbenex.launcher.theme.base.effect.page;

import android.opengl.Matrix;

import com.censivn.C3DEngine.Scene;

public class AlternatePageEffect extends PageEffect {

    public AlternatePageEffect(Scene scene) {
        super(scene);
    }

    @Override
    protected void transform(float[] model, float offset, float pageOffset) {
        // while pages move they step back and turn away from the middle
        float scale = 1 - 0.2F * pageOffset;
        Matrix.scaleM(model, 0, scale, scale, 1);
        Matrix.rotateM(model, 0, -30 * offset * pageOffset, 0, 1, 0);
    }
}
