/*
 * Keeps PageEffect's empty transform, so pages only slide sideways by their offset.
 */
package com.telbenex.launcher.theme.base.effect.page;

import com.censivn.C3DEngine.Scene;

public class SlidePageEffect extends PageEffect {

    public SlidePageEffect(Scene scene) {
        super(scene);
    }
}
