// Stand-in for the app's Glide image engine for PictureSelector: only handed to the picker.
package com.syanpicker;

import com.luck.picture.lib.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
    public static GlideEngine createGlideEngine() {
        return new GlideEngine();
    }
}
