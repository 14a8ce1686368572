// Stand-in for the C3DEngine 3D engine: gives textures ids and sizes; draws nothing.
package com.censivn.C3DEngine;

import android.graphics.Bitmap;

import com.censivn.C3DEngine.api.element.Texture;

public class TextureManager {
    private int lastId = 0;

    public void loadTexture(Texture texture, Bitmap bitmap) {
        texture.width = bitmap.getWidth();
        texture.height = bitmap.getHeight();
        if (texture.id == 0) {
            texture.id = ++lastId;
        }
    }

    public void drawTexture(int id, float[] mvp) {
        // no GL here: a drawn texture leaves nothing to see
    }
}
