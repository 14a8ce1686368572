// Stand-in for the C3DEngine 3D engine: a texture's id and size.
package com.censivn.C3DEngine.api.element;

public class Texture {
    public int width;
    public int height;
    public int id;

    public Texture(int id, boolean mipmap) {
        this.id = id;
    }
}
