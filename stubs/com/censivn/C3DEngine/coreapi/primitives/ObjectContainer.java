// Stand-in for the C3DEngine 3D engine: an object holding others, which it can render into a texture.
package com.censivn.C3DEngine.coreapi.primitives;

import android.graphics.Bitmap;

import com.censivn.C3DEngine.Scene;
import com.censivn.C3DEngine.api.element.Texture;

import java.util.ArrayList;

public class ObjectContainer extends Object3D {
    private ArrayList<Object3D> children = new ArrayList<Object3D>();
    private Texture texture;

    public ObjectContainer(Scene scene) {
        super(scene);
    }

    public void addChild(Object3D child) {
        children.add(child);
    }

    @Override
    public void onDraw() {
        for (Object3D child : children) {
            if (child.isVisible()) {
                child.onDraw();
            }
        }
    }

    // one texture a container, rendered again on each call
    public Texture renderToTexture() {
        if (texture == null) {
            texture = new Texture(0, true);
        }
        Bitmap target = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        onDraw();
        getScene().getTextureManager().loadTexture(texture, target);
        return texture;
    }
}
