// Stand-in for the C3DEngine 3D engine: what every object in a scene has.
package com.censivn.C3DEngine.coreapi.primitives;

import com.censivn.C3DEngine.Scene;

public class BasePrimitive {
    private Scene scene;
    private boolean visible = true;

    public BasePrimitive(Scene scene) {
        this.scene = scene;
    }

    public Scene getScene() {
        return scene;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void onDraw() {
        // the stand-in has no mesh to draw
    }
}
