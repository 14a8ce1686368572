// Stand-in for the C3DEngine 3D engine: the display's and the surface's size.
package com.censivn.C3DEngine.display;

public class DisplayInfo {
    public static int width;
    public static int height;
    public static int surfaceWidth;
}
